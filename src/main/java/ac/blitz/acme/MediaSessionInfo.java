/*
 * Wraps a native session record with four string fields: session id, user id, token and a reserved
 * value. Each getter and setter passes the handle, this wrapper and the string to ACMEJNI. Nothing
 * is cached on the Java side, so every read fetches the current native value. The no-argument
 * constructor creates and owns the record, and delete() frees it once.
 */
package ac.blitz.acme;

public class MediaSessionInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn = true;

  protected MediaSessionInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MediaSessionInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero handle means the record has already been released or was never set, so nothing is
    // freed again.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_MediaSessionInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSessionId(String value) {
    ACMEJNI.MediaSessionInfo_SessionId_set(swigCPtr, this, value);
  }

  public String getSessionId() {
    return ACMEJNI.MediaSessionInfo_SessionId_get(swigCPtr, this);
  }

  public void setUserId(String value) {
    ACMEJNI.MediaSessionInfo_UserId_set(swigCPtr, this, value);
  }

  public String getUserId() {
    return ACMEJNI.MediaSessionInfo_UserId_get(swigCPtr, this);
  }

  public void setToken(String value) {
    ACMEJNI.MediaSessionInfo_Token_set(swigCPtr, this, value);
  }

  public String getToken() {
    return ACMEJNI.MediaSessionInfo_Token_get(swigCPtr, this);
  }

  public void setReserved(String value) {
    ACMEJNI.MediaSessionInfo_Reserved_set(swigCPtr, this, value);
  }

  public String getReserved() {
    return ACMEJNI.MediaSessionInfo_Reserved_get(swigCPtr, this);
  }

  public MediaSessionInfo() {
    this(ACMEJNI.new_MediaSessionInfo(), true);
  }

}
