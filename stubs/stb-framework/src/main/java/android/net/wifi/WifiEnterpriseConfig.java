/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.net.wifi;

public class WifiEnterpriseConfig {
    public static final class Eap {
        public static final int NONE = -1, PEAP = 0, TLS = 1, TTLS = 2, PWD = 3;
    }

    public static final class Phase2 {
        public static final int NONE = 0, PAP = 1, MSCHAP = 2, MSCHAPV2 = 3, GTC = 4;
    }

    private int mEapMethod = Eap.NONE;
    private int mPhase2Method = Phase2.NONE;
    private String mIdentity, mAnonymousIdentity, mPassword, mCaCertAlias, mClientCertAlias;

    public WifiEnterpriseConfig() { }

    public WifiEnterpriseConfig(WifiEnterpriseConfig o) {
        mEapMethod = o.mEapMethod;
        mPhase2Method = o.mPhase2Method;
        mIdentity = o.mIdentity;
        mAnonymousIdentity = o.mAnonymousIdentity;
        mPassword = o.mPassword;
        mCaCertAlias = o.mCaCertAlias;
        mClientCertAlias = o.mClientCertAlias;
    }

    /**
     * This stub accepts Eap.NONE and keeps the phase-2 method when TLS is chosen. Android's setter
     * throws for NONE and resets phase 2 to NONE for TLS.
     */
    public void setEapMethod(int eapMethod) {
        if (eapMethod < Eap.NONE || eapMethod > Eap.PWD) throw new IllegalArgumentException("Unknown EAP method");
        mEapMethod = eapMethod;
    }

    public int getEapMethod() { return mEapMethod; }

    public void setPhase2Method(int phase2Method) {
        if (phase2Method < Phase2.NONE || phase2Method > Phase2.GTC) throw new IllegalArgumentException("Unknown Phase 2 method");
        mPhase2Method = phase2Method;
    }

    public int getPhase2Method() { return mPhase2Method; }
    public void setIdentity(String identity) { mIdentity = identity; }
    public String getIdentity() { return mIdentity; }
    public void setAnonymousIdentity(String anonymousIdentity) { mAnonymousIdentity = anonymousIdentity; }
    public String getAnonymousIdentity() { return mAnonymousIdentity; }
    public void setPassword(String password) { mPassword = password; }
    public void setCaCertificateAlias(String alias) { mCaCertAlias = alias; }
    public String getCaCertificateAlias() { return mCaCertAlias; }
    public void setClientCertificateAlias(String alias) { mClientCertAlias = alias; }
    public String getClientCertificateAlias() { return mClientCertAlias; }
}
