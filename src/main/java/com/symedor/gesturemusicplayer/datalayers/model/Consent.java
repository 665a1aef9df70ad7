package com.symedor.gesturemusicplayer.datalayers.model;

/**
 * The server's consent settings for this app: the account's privacy policy page and whether the
 * user is in the EEA, where ads need the user's consent.
 */
public class Consent {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Account account;
        private boolean eeaUser;

        public Account getAccount() {
            return account;
        }

        public boolean isEeaUser() {
            return eeaUser;
        }
    }

    public static class Account {
        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
