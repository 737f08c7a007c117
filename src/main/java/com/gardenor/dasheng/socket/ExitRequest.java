/*
 * Reuses UserIdRequest's 8-byte user-id body but sends it under command 0x130121.
 */
package com.gardenor.dasheng.socket;

public class ExitRequest extends UserIdRequest {
    @Override
    public int getCommandId() {
        return 0x130121;
    }
}
