package com.gardenor.blitz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the JNI class of the native media engine library "blitz", which is not here: plain
 * Java. A native object is a Java object under a handle (a struct's fields by name, an array's
 * elements by index); the module keeps SDKs 8 and 12, whose engine (StandInMediaEngine) enters and
 * leaves sessions and sends events, with no picture or sound.
 */
public class ACMEJNI {
  public static final boolean CLIB_LOADED = true;
  private static final String VERSION = "stand-in 1.0";

  private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong(1);

  /** A native struct: its type name and its fields. */
  static final class Struct extends HashMap<String, Object> {
    final String type;

    Struct(String type) {
      this.type = type;
    }
  }

  static long alloc(Object o) {
    long p = nextHandle.getAndIncrement();
    objects.put(p, o);
    return p;
  }

  static void free(long p) {
    objects.remove(p);
  }

  /** Frees an array of structs with its elements. */
  static void freeArray(long p) {
    Object list = objects.remove(p);
    if (list != null) {
      for (Object element : (List<?>) list) {
        objects.remove(element);
      }
    }
  }

  @SuppressWarnings("unchecked")
  static <T> T at(long p) {
    Object o = objects.get(p);
    if (o == null) {
      throw new NullPointerException("no native object at " + p);
    }
    return (T) o;
  }

  static void put(long p, String field, Object value) {
    ACMEJNI.<Struct>at(p).put(field, value);
  }

  static String type(long p) {
    return ACMEJNI.<Struct>at(p).type;
  }

  private static String str(long p, String field) {
    Object v = ACMEJNI.<Struct>at(p).get(field);
    return v == null ? "" : (String) v;
  }

  private static int num(long p, String field) {
    Object v = ACMEJNI.<Struct>at(p).get(field);
    return v == null ? 0 : (Integer) v;
  }

  private static boolean bool(long p, String field) {
    Object v = ACMEJNI.<Struct>at(p).get(field);
    return v != null && (Boolean) v;
  }

  // module

  private static EngineEventListenerWrapper listener;
  private static StandInMediaEngine selected;
  private static final short[] BUILT_IN_SDKS = {8, 12};

  public static int ACME_Init(long p, EngineEventListenerWrapper l) {
    listener = l;
    selected = null;
    return 0;
  }

  public static void ACME_UnInit() {
    if (selected != null) {
      selected.Terminate();
    }
    selected = null;
    listener = null;
  }

  public static void ACME_SupportedSDKs(long p, UInt8Array sdks) {
    for (short sdk : BUILT_IN_SDKS) {
      sdks.add(sdk);
    }
  }

  public static int ACME_UseSdk(short sdk) {
    if (listener == null) {
      return -1;
    }
    for (short id : BUILT_IN_SDKS) {
      if (id == sdk) {
        if (selected != null) {
          selected.Terminate();
        }
        selected = new StandInMediaEngine();
        return 0;
      }
    }
    return -1;
  }

  public static MediaEngine ACME_SDK() {
    return selected;
  }

  /** Hands a new event to the module's listener, which frees it. */
  static void sendEvent(Struct event) {
    EngineEventListenerWrapper l = listener;
    long p = alloc(event);
    if (l == null) {
      free(p);
      return;
    }
    l.OnEvent(new EngineEvent(p, false));
  }

  public static String MediaEngine_GetVersion() {
    return VERSION;
  }

  public static int MediaEngine_Identify() {
    return 0x41434d45;
  }

  public static void MediaEngine_DeleteTask(long p, EngineTask task) {
    free(p);
  }

  public static void MediaEngine_DeleteEvent(long p, EngineEvent event) {
    free(p);
  }

  public static long new_EngineEventListenerWrapper() {
    return alloc(new Struct("EngineEventListenerWrapper"));
  }

  public static void EngineEventListenerWrapper_director_connect(EngineEventListenerWrapper self, long p, boolean own, boolean weak) {
    put(p, "self", self);
  }

  public static String EngineEvent_EventName(long p, EngineEvent o) {
    return type(p);
  }

  public static void EngineConfig_AndroidContext_set(long p, EngineConfig o, android.content.Context v) {
    put(p, "AndroidContext", v);
  }

  public static long AudioCallbackData_Nearaudio10ms_get(long p, AudioCallbackData o) {
    Object v = ACMEJNI.<Struct>at(p).get("Nearaudio10ms");
    return v == null ? 0 : (Long) v;
  }

  // arrays

  /** A native vector of unsigned bytes, with the capacity reserved for it. */
  static final class ByteList extends ArrayList<Short> {
    long reserved;
  }

  public static long new_UInt8Array__SWIG_0() {
    return alloc(new ByteList());
  }

  public static long new_UInt8Array__SWIG_1(long capacity) {
    ByteList list = new ByteList();
    list.reserved = capacity;
    return alloc(list);
  }

  public static long UInt8Array_size(long p, UInt8Array o) {
    return ACMEJNI.<List<?>>at(p).size();
  }

  public static long UInt8Array_capacity(long p, UInt8Array o) {
    return Math.max(ACMEJNI.<ByteList>at(p).reserved, ACMEJNI.<List<?>>at(p).size());
  }

  public static void UInt8Array_reserve(long p, UInt8Array o, long n) {
    ACMEJNI.<ByteList>at(p).reserved = n;
  }

  public static boolean UInt8Array_isEmpty(long p, UInt8Array o) {
    return ACMEJNI.<List<?>>at(p).isEmpty();
  }

  public static void UInt8Array_clear(long p, UInt8Array o) {
    ACMEJNI.<List<?>>at(p).clear();
  }

  public static void UInt8Array_add(long p, UInt8Array o, short x) {
    ACMEJNI.<List<Short>>at(p).add((short) (x & 0xff));
  }

  public static short UInt8Array_get(long p, UInt8Array o, int i) {
    return ACMEJNI.<List<Short>>at(p).get(i);
  }

  public static void UInt8Array_set(long p, UInt8Array o, int i, short x) {
    ACMEJNI.<List<Short>>at(p).set(i, (short) (x & 0xff));
  }

  public static long Int16Array_size(long p, Int16Array o) {
    return ACMEJNI.<short[]>at(p).length;
  }

  public static short Int16Array_get(long p, Int16Array o, int i) {
    return ACMEJNI.<short[]>at(p)[i];
  }

  public static long new_SessionSettingArray() {
    return alloc(new ArrayList<Long>());
  }

  /** Copies the setting in, as the native vector does. */
  public static void SessionSettingArray_add(long p, SessionSettingArray o, long setting, Setting s) {
    Struct copy = new Struct("Setting");
    copy.putAll(ACMEJNI.<Struct>at(setting));
    ACMEJNI.<List<Long>>at(p).add(alloc(copy));
  }

  public static long SessionSettingArray_size(long p, SessionSettingArray o) {
    return ACMEJNI.<List<?>>at(p).size();
  }

  public static long SessionSettingArray_get(long p, SessionSettingArray o, int i) {
    return ACMEJNI.<List<Long>>at(p).get(i);
  }

  public static long new_DeviceInfoArray() {
    return alloc(new ArrayList<Long>());
  }

  public static long DeviceInfoArray_size(long p, DeviceInfoArray o) {
    return ACMEJNI.<List<?>>at(p).size();
  }

  public static long DeviceInfoArray_get(long p, DeviceInfoArray o, int i) {
    return ACMEJNI.<List<Long>>at(p).get(i);
  }

  // structs
  public static boolean AudioCallbackData_IsStereo_get(long p, AudioCallbackData o) { return bool(p, "IsStereo"); }
  public static int AudioCallbackData_Length_get(long p, AudioCallbackData o) { return num(p, "Length"); }
  public static int AudioCallbackData_SampleFreq_get(long p, AudioCallbackData o) { return num(p, "SampleFreq"); }
  public static String DeviceInfo_DisplayName_get(long p, DeviceInfo o) { return str(p, "DisplayName"); }
  public static int DeviceInfo_Index_get(long p, DeviceInfo o) { return num(p, "Index"); }
  public static int EngineALREvent_Level_get(long p, EngineALREvent o) { return num(p, "Level"); }
  public static String EngineALREvent_UserId_get(long p, EngineALREvent o) { return str(p, "UserId"); }
  public static void EngineConfig_Lbs_set(long p, EngineConfig o, String v) { put(p, "Lbs", v); }
  public static String EngineConfig_Trace_get(long p, EngineConfig o) { return str(p, "Trace"); }
  public static void EngineConfig_Trace_set(long p, EngineConfig o, String v) { put(p, "Trace", v); }
  public static void EngineConfig_UserId_set(long p, EngineConfig o, String v) { put(p, "UserId", v); }
  public static String EngineFirstAudioEvent_UserId_get(long p, EngineFirstAudioEvent o) { return str(p, "UserId"); }
  public static String EngineFirstPictureEvent_UserId_get(long p, EngineFirstPictureEvent o) { return str(p, "UserId"); }
  public static int EngineInitializeEvent_Code_get(long p, EngineInitializeEvent o) { return num(p, "Code"); }
  public static String EngineLiveUrlUpdateEvent_Url_get(long p, EngineLiveUrlUpdateEvent o) { return str(p, "Url"); }
  public static int EngineMediaPublishStatusEvent_Action_get(long p, EngineMediaPublishStatusEvent o) { return num(p, "Action"); }
  public static void EngineMediaPublishStatusEvent_Action_set(long p, EngineMediaPublishStatusEvent o, int v) { put(p, "Action", v); }
  public static int EngineMediaPublishStatusEvent_Type_get(long p, EngineMediaPublishStatusEvent o) { return num(p, "Type"); }
  public static void EngineMediaPublishStatusEvent_Type_set(long p, EngineMediaPublishStatusEvent o, int v) { put(p, "Type", v); }
  public static String EngineMediaPublishStatusEvent_UserId_get(long p, EngineMediaPublishStatusEvent o) { return str(p, "UserId"); }
  public static void EngineMediaPublishStatusEvent_UserId_set(long p, EngineMediaPublishStatusEvent o, String v) { put(p, "UserId", v); }
  public static boolean EngineMediaPublishStatusEvent_Actv_get(long p, EngineMediaPublishStatusEvent o) { return bool(p, "Actv"); }
  public static String EngineNoPictureEvent_UserId_get(long p, EngineNoPictureEvent o) { return str(p, "UserId"); }
  public static void EngineNoPictureEvent_UserId_set(long p, EngineNoPictureEvent o, String v) { put(p, "UserId", v); }
  public static String EngineRecoverPictureEvent_UserId_get(long p, EngineRecoverPictureEvent o) { return str(p, "UserId"); }
  public static void EngineRecoverPictureEvent_UserId_set(long p, EngineRecoverPictureEvent o, String v) { put(p, "UserId", v); }
  public static String EngineSessionMessageEvent_Content_get(long p, EngineSessionMessageEvent o) { return str(p, "Content"); }
  public static String EngineSessionMessageEvent_From_get(long p, EngineSessionMessageEvent o) { return str(p, "From"); }
  public static int EngineSessionMessageEvent_Type_get(long p, EngineSessionMessageEvent o) { return num(p, "Type"); }
  public static int EngineSessionStateEvent_NewState_get(long p, EngineSessionStateEvent o) { return num(p, "NewState"); }
  public static int EngineSessionStateEvent_OldState_get(long p, EngineSessionStateEvent o) { return num(p, "OldState"); }
  public static int MediaStatistics_AudioServerDownPlr_get(long p, MediaStatistics o) { return num(p, "AudioServerDownPlr"); }
  public static int MediaStatistics_AudioServerRtt_get(long p, MediaStatistics o) { return num(p, "AudioServerRtt"); }
  public static int MediaStatistics_AudioServerUpPlr_get(long p, MediaStatistics o) { return num(p, "AudioServerUpPlr"); }
  public static void Setting_Key_set(long p, Setting o, String v) { put(p, "Key", v); }
  public static void Setting_Value_set(long p, Setting o, String v) { put(p, "Value", v); }
  public static String EngineEvent_TypeName() { return "EngineEvent"; }
  public static String EngineALREvent_TypeName() { return "EngineALREvent"; }
  public static String EngineFirstAudioEvent_TypeName() { return "EngineFirstAudioEvent"; }
  public static String EngineFirstPictureEvent_TypeName() { return "EngineFirstPictureEvent"; }
  public static String EngineInitializeEvent_TypeName() { return "EngineInitializeEvent"; }
  public static String EngineLiveUrlUpdateEvent_TypeName() { return "EngineLiveUrlUpdateEvent"; }
  public static String EngineMediaPublishStatusEvent_TypeName() { return "EngineMediaPublishStatusEvent"; }
  public static String EngineNoPictureEvent_TypeName() { return "EngineNoPictureEvent"; }
  public static String EngineRecoverPictureEvent_TypeName() { return "EngineRecoverPictureEvent"; }
  public static String EngineSessionMessageEvent_TypeName() { return "EngineSessionMessageEvent"; }
  public static String EngineSessionStateEvent_TypeName() { return "EngineSessionStateEvent"; }
  public static long EngineALREvent_SWIGUpcast(long p) { return p; }
  public static long EngineFirstAudioEvent_SWIGUpcast(long p) { return p; }
  public static long EngineFirstPictureEvent_SWIGUpcast(long p) { return p; }
  public static long EngineInitializeEvent_SWIGUpcast(long p) { return p; }
  public static long EngineLiveUrlUpdateEvent_SWIGUpcast(long p) { return p; }
  public static long EngineMediaPublishStatusEvent_SWIGUpcast(long p) { return p; }
  public static long EngineNoPictureEvent_SWIGUpcast(long p) { return p; }
  public static long EngineRecoverPictureEvent_SWIGUpcast(long p) { return p; }
  public static long EngineSessionMessageEvent_SWIGUpcast(long p) { return p; }
  public static long EngineSessionStateEvent_SWIGUpcast(long p) { return p; }
  public static String EngineMediaPublishStatusEvent_EventName(long p, EngineMediaPublishStatusEvent o) { return type(p); }
  public static long new_EngineMediaPublishStatusEvent() { return alloc(new Struct("EngineMediaPublishStatusEvent")); }
  public static String EngineNoPictureEvent_EventName(long p, EngineNoPictureEvent o) { return type(p); }
  public static long new_EngineNoPictureEvent() { return alloc(new Struct("EngineNoPictureEvent")); }
  public static String EngineRecoverPictureEvent_EventName(long p, EngineRecoverPictureEvent o) { return type(p); }
  public static long new_EngineRecoverPictureEvent() { return alloc(new Struct("EngineRecoverPictureEvent")); }
  public static long new_EngineConfig() { return alloc(new Struct("EngineConfig")); }
  public static long new_Setting() { return alloc(new Struct("Setting")); }
  public static long new_MediaStatistics() { return alloc(new Struct("MediaStatistics")); }
  public static void delete_AudioCallbackData(long p) { free(p); }
  public static void delete_DeviceInfo(long p) { free(p); }
  public static void delete_DeviceInfoArray(long p) { freeArray(p); }
  public static void delete_EngineAudioDataCallback(long p) { free(p); }
  public static void delete_EngineConfig(long p) { free(p); }
  public static void delete_EngineEvent(long p) { free(p); }
  public static void delete_EngineMediaPublishStatusEvent(long p) { free(p); }
  public static void delete_EngineNoPictureEvent(long p) { free(p); }
  public static void delete_EngineRecoverPictureEvent(long p) { free(p); }
  public static void delete_EngineVideoDataCallback(long p) { free(p); }
  public static void delete_EngineVideoProcessCallback(long p) { free(p); }
  public static void delete_Int16Array(long p) { free(p); }
  public static void delete_MediaStatistics(long p) { free(p); }
  public static void delete_SessionSettingArray(long p) { freeArray(p); }
  public static void delete_Setting(long p) { free(p); }
  public static void delete_UInt8Array(long p) { free(p); }
  public static long new_EngineAudioDataCallback() { return alloc(new Struct("EngineAudioDataCallback")); }
  public static void EngineAudioDataCallback_director_connect(EngineAudioDataCallback self, long p, boolean own, boolean weak) { put(p, "self", self); }
  public static long new_EngineVideoDataCallback() { return alloc(new Struct("EngineVideoDataCallback")); }
  public static void EngineVideoDataCallback_director_connect(EngineVideoDataCallback self, long p, boolean own, boolean weak) { put(p, "self", self); }
  public static long new_EngineVideoProcessCallback() { return alloc(new Struct("EngineVideoProcessCallback")); }
  public static void EngineVideoProcessCallback_director_connect(EngineVideoProcessCallback self, long p, boolean own, boolean weak) { put(p, "self", self); }
}
