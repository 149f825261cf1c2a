/*
 * Forwards a message to Unity only when MarsDefine.SendMessages is on: platform, msg and the
 * joined values are concatenated with DELIMITER into one string and delivered to MsgReceiver on
 * the MarsObject game object.
 */
package com.pribevan.mars.unity;

import com.unity3d.player.UnityPlayer;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.plugin.OperationBase;

class UnityOperation extends OperationBase {
    @Override
    public void SendMessage(String platform, String msg, String[] values) {
        if (MarsDefine.SendMessages) {
            String value = "";

            // The first value goes in bare and each later one gets a DELIMITER_V prefix, so
            // {"a","b"} yields a + DELIMITER_V + b; an empty array leaves value empty.
            for (int i = 0; i < values.length; ++i) {
                if (i == 0) {
                    value += values[i];
                } else {
                    value += (DELIMITER_V + values[i]);
                }
            }

            String send = (platform + DELIMITER + msg + DELIMITER + value);

            UnityPlayer.UnitySendMessage("MarsObject", "MsgReceiver", send);
        }
    }
}
