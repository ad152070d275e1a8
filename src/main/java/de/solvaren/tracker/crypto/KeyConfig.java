/*
 * Carries key-generation settings that KeyStoreManager reads directly through package-private
 * fields. The nested Builder fills one shared instance, and build hands back that same instance.
 */
package de.solvaren.tracker.crypto;

public final class KeyConfig {

    String alias;
    char[] password;
    String algorithm;
    int keySize;
    String blockMode;
    String padding;

    public static final class Builder {

        private KeyConfig keyConfig = new KeyConfig();

        public Builder setKeySize(int keySize) {
            keyConfig.keySize = keySize;
            
            return this;
        }

        public Builder setAlgorithm(String algorithm) {
            keyConfig.algorithm = algorithm;

            return this;
        }

        public Builder setBlockMode(String blockMode) {
            keyConfig.blockMode = blockMode;

            return this;
        }

        public Builder setPadding(String padding) {
            keyConfig.padding = padding;

            return this;
        }

        public Builder setAlias(String alias) {
            keyConfig.alias = alias;

            return this;
        }

        /**
         * Keeps a reference to the caller's array, so later changes to that array show through in
         * the config.
         */
        public Builder setPassword(char[] password) {
            keyConfig.password = password;

            return this;
        }

        /**
         * Returns the builder's single instance rather than a copy, so setters called after build
         * still change the returned config.
         */
        public KeyConfig build() {
            return keyConfig;
        }

    }

}
