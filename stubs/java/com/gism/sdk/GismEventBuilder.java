/* Stand-in for the GISM SDK's GismEventBuilder: the four event builders GismSDKUtil uses, each building a GismEvent. */
package com.gism.sdk;

public class GismEventBuilder {

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static RoleEventBuilder onRoleEVent() {
        return new RoleEventBuilder();
    }

    public static UpgradeEventBuilder onUpgradeEvent() {
        return new UpgradeEventBuilder();
    }

    public static class RegisterEventBuilder {
        private final GismEvent event = new GismEvent("register");

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            event.values.put("isRegisterSuccess", success);
            return this;
        }

        public RegisterEventBuilder registerType(String registerType) {
            event.values.put("registerType", registerType);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class PayEventBuilder {
        private final GismEvent event = new GismEvent("pay");

        public PayEventBuilder isPaySuccess(boolean success) {
            event.values.put("isPaySuccess", success);
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            event.values.put("payAmount", amount);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class RoleEventBuilder {
        private final GismEvent event = new GismEvent("role");

        public GismEvent build() {
            return event;
        }
    }

    public static class UpgradeEventBuilder {
        private final GismEvent event = new GismEvent("upgrade");

        public UpgradeEventBuilder level(int level) {
            event.values.put("level", level);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }
}
