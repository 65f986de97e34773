package io.rong.push;

/**
 * Stand-in for the RongCloud push client. Push is a plain stand-in here: it only names the
 * conversation types pushes carry, numbered as the IM library numbers them.
 */
public class RongPushClient {

    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6),
        APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
