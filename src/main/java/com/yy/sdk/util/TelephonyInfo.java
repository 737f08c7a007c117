/*
 * Collects per-SIM device ids, IMSIs, phone numbers and ready states once, and caches them in a
 * process-wide instance. newInstance first fills every field from the standard TelephonyManager
 * calls. It then tries reflective per-slot methods taking an int slot, first the names ending in
 * Gemini and then the plain names, and each successful call overwrites a default. Both reflective
 * helpers turn any failure into GeminiMethodNotFoundException, which is what moves the lookup to
 * the next set of names. Empty IMSI values are finally replaced with "nil", so the IMSI getters
 * never return null or empty.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class TelephonyInfo {

	private String imeiSIM1;
	private String imeiSIM2;
	private String line1Number;
	private String line2Number;
	/**
	 * The IMSI fields start as "nil" and are normalized back to it after lookup.
	 */
	private String imsiDefault = "nil";
	private String imsiSIM1 = "nil";
	private String imsiSIM2 = "nil";
	private boolean isSIM1Ready;
	private boolean isSIM2Ready;
	private boolean isDefaultSIMReady;

    private static final String NIL_IMSI = "nil";
	
	public String getSIM1Number() {
		return this.line1Number;
	}
	
	public String getSIM2Number() {
		return this.line2Number;
	}
	
	public String getImsiDefault() {
		return imsiDefault;
	}
	
	public String getImsiSIM1() {
		return imsiSIM1;
	}
	
	public String getImsiSIM2() {
		return imsiSIM2;
	}

	public boolean isDefaultSIMReady() {
		return isDefaultSIMReady;
	}
	
	public boolean isSIM1Ready() {
		return isSIM1Ready;
	}

	public boolean isSIM2Ready() {
		return isSIM2Ready;

	}

	public boolean isDualSIM() {
		// Dual SIM is inferred only from a non-null device id for slot 1, and only the reflective
		// lookups can set that id.
		return imeiSIM2 != null;
	}


	private TelephonyInfo() {
	}
	
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile TelephonyInfo sTelephonyInfo = null;

	/**
	 * Later calls ignore their context, so the values gathered for the first caller stay cached
	 * for the life of the process.
	 */
	public static TelephonyInfo getInstance(Context context) {
        if (null == sTelephonyInfo) {
            synchronized (TelephonyInfo.class) {
                if (null == sTelephonyInfo) {
                    sTelephonyInfo = TelephonyInfo.newInstance(context);
                }
            }
        }
        
		return sTelephonyInfo;
	}
    
    public static TelephonyInfo newInstance(Context context) {
        long timeStart = SystemClock.uptimeMillis();
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyInfo.imeiSIM1 = telephonyManager.getDeviceId();
        // Slot 1 defaults to no SIM: a null id, a null number and the "nil" IMSI.
        telephonyInfo.imeiSIM2 = null;
        telephonyInfo.imsiDefault = telephonyManager.getSubscriberId();
        telephonyInfo.imsiSIM1 = telephonyManager.getSubscriberId();
        telephonyInfo.imsiSIM2 = NIL_IMSI;
        telephonyInfo.line1Number = telephonyManager.getLine1Number();
        telephonyInfo.line2Number = null;

		try {
            // The try stops at the first failing call, but fields set before that call keep their
            // Gemini values unless the plain-name block overwrites them. For example, if
            // getSubscriberIdGemini is missing, both device ids were already taken from
            // getDeviceIdGemini.
            telephonyInfo.imeiSIM1 = getDeviceIdBySlot(context, "getDeviceIdGemini", 0);
            telephonyInfo.imeiSIM2 = getDeviceIdBySlot(context, "getDeviceIdGemini", 1);
            
            telephonyInfo.imsiSIM1 = getDeviceIdBySlot(context, "getSubscriberIdGemini", 0);
            telephonyInfo.imsiSIM2 = getDeviceIdBySlot(context, "getSubscriberIdGemini", 1);           

            telephonyInfo.line1Number = getDeviceIdBySlot(context, "getLine1NumberGemini", 0);
            telephonyInfo.line2Number = getDeviceIdBySlot(context, "getLine1NumberGemini", 1);
		} catch (GeminiMethodNotFoundException e) {

			try {
                // If a plain-name call also fails, fields assigned before it keep those values,
                // later fields keep what they already held, and the exception is swallowed.
                telephonyInfo.imeiSIM1 = getDeviceIdBySlot(context, "getDeviceId", 0);
                telephonyInfo.imeiSIM2 = getDeviceIdBySlot(context, "getDeviceId", 1);

                telephonyInfo.imsiSIM1 = getDeviceIdBySlot(context, "getSubscriberId", 0);
                telephonyInfo.imsiSIM2 = getDeviceIdBySlot(context, "getSubscriberId", 1);

                telephonyInfo.line1Number = getDeviceIdBySlot(context, "getLine1Number", 0);
                telephonyInfo.line2Number = getDeviceIdBySlot(context, "getLine1Number", 1);

			} catch (GeminiMethodNotFoundException e1) {
			}
		}

        // getSimState reports the default SIM. Slot 1 stays not ready unless a per-slot call says
        // otherwise.
        telephonyInfo.isDefaultSIMReady = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
        telephonyInfo.isSIM1Ready = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
        telephonyInfo.isSIM2Ready = false;

		try {

            // Readiness uses the same two-step fallback as the identifiers, with the same
            // partial-overwrite behaviour when a call fails midway.
            telephonyInfo.isSIM1Ready = getSIMStateBySlot(context, "getSimStateGemini", 0);
            telephonyInfo.isSIM2Ready = getSIMStateBySlot(context, "getSimStateGemini", 1);

		} catch (GeminiMethodNotFoundException GeminiMethodNotFound) {

			try {

                telephonyInfo.isSIM1Ready = getSIMStateBySlot(context, "getSimState", 0);
                telephonyInfo.isSIM2Ready = getSIMStateBySlot(context, "getSimState", 1);
			} catch (GeminiMethodNotFoundException e) {
			}
		}
        
        // Reflective results can be null, for example for an empty slot, so each IMSI is
        // normalized to "nil".
        if (TextUtils.isEmpty(telephonyInfo.imsiSIM1)) {
            telephonyInfo.imsiSIM1 = NIL_IMSI;
        }
        if (TextUtils.isEmpty(telephonyInfo.imsiSIM2)) {
            telephonyInfo.imsiSIM2 = NIL_IMSI;
        }
        if (TextUtils.isEmpty(telephonyInfo.imsiDefault)) {
            telephonyInfo.imsiDefault = NIL_IMSI;
        }

        Log.v("lorlator", "TelephonyInfo creating time:" + (SystemClock.uptimeMillis() - timeStart));
		return telephonyInfo;
	}

    /**
     * Invokes the named per-slot TelephonyManager method and returns its result as a string.
     */
    private static String getDeviceIdBySlot(Context context,
            String predictedMethodName, int slotID)
            throws GeminiMethodNotFoundException {

        // The result stays null when the target method returns null, which is how null device ids
        // and numbers reach the fields.
        String inumeric = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass = null;
        try {
            // The lookup uses the runtime class of the service object, so public methods declared
            // on a subclass are found as well.
            telephonyClass = Class.forName(telephonyManager.getClass()
                    .getName());
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        Class<?>[] parameter = new Class[1];
        parameter[0] = int.class;
        Method getSimID = null;
        try {
            // getMethod finds only public methods, including inherited ones, that take exactly one
            // int parameter.
            getSimID = telephonyClass.getMethod(predictedMethodName, parameter);
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        Object[] obParameter = new Object[1];
        obParameter[0] = slotID;
        try {

            // Any exception from invoke, including one thrown inside the target method, is
            // reported the same way as a missing method.
            Object ob_phone = getSimID.invoke(telephonyManager, obParameter);

            if (ob_phone != null) {
                inumeric = ob_phone.toString();

            }
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return inumeric;
    }

    private static boolean getSIMStateBySlot(Context context,
            String predictedMethodName, int slotID)
            throws GeminiMethodNotFoundException {

        boolean isReady = false;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass = null;
        try {
            telephonyClass = Class.forName(telephonyManager.getClass()
                    .getName());
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        Class<?>[] parameter = new Class[1];
        parameter[0] = int.class;
        Method getSimStateGemini = null;
        try {
            getSimStateGemini = telephonyClass.getMethod(predictedMethodName, parameter);
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        Object[] obParameter = new Object[1];
        obParameter[0] = slotID;
        try {

            Object ob_phone = getSimStateGemini.invoke(telephonyManager, obParameter);

            if (ob_phone != null) {

                // The result is parsed from its string form, and a non-numeric value throws and is
                // reported as a missing method. Only SIM_STATE_READY yields true, so absent,
                // locked and unknown states all give false.
                int simState = Integer.parseInt(ob_phone.toString());
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    isReady = true;
                }
            }
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return isReady;
    }

}
