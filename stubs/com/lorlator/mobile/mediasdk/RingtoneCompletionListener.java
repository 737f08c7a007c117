// Stand-in for the native media engine's Java API (not in the tree): told when a ringtone has played.
package com.lorlator.mobile.mediasdk;

public interface RingtoneCompletionListener {
    void onRingtoneCompletion();
}
