package com.melsavo.mylibrary.system.permission;

/**
 * What Acp asks for, and the dialog it shows when something is denied.
 */
public class AcpOptions {

    /**
     * The array is kept as passed, not copied: the builder and these options share it.
     */
    private String[] permissions;
    /**
     * The flags default to false and the message to null unless set on the builder.
     */
    private boolean deniedDialogState;
    private boolean closeBtnState;
    private String deniedMessage;

    private AcpOptions(Builder builder) {
        permissions = builder.permissions;
        deniedDialogState = builder.deniedDialogState;
        closeBtnState = builder.closeBtnState;
        deniedMessage = builder.deniedMessage;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public boolean isDeniedDialogState() {
        return deniedDialogState;
    }

    public boolean isCloseBtnState() {
        return closeBtnState;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public static class Builder {
        private String[] permissions;
        private boolean deniedDialogState;
        private boolean closeBtnState;
        private String deniedMessage;

        /**
         * Passing none gives an empty array, which Acp treats as all granted.
         */
        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * 设置被拒绝后是否弹出一个提示dialog
         */
        public Builder setDeniedDialogState(boolean deniedDialogState) {
            this.deniedDialogState = deniedDialogState;
            return this;
        }

        /**
         * Whether that dialog has a close button; without one it can only be left for the
         * app's settings page.
         */
        public Builder setCloseBtnState(boolean closeBtnState) {
            this.closeBtnState = closeBtnState;
            return this;
        }

        /**
         * 设置弹出的dialog的文字说明
         */
        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        /**
         * Each build takes the builder's current values, so the builder can be reused.
         */
        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
