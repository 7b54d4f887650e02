// Small working replacement for the IGG SDK's account session: the IGG id and access key of a login.
package com.syvitia.sdk.account;

public class IGGAccountSession {
	public static IGGAccountSession currentSession;

	private final String iggId;
	private final String accessKey;
	private boolean hasBind;

	public IGGAccountSession(String iggId, String accessKey) {
		this.iggId = iggId;
		this.accessKey = accessKey;
	}

	public String getIGGId() {
		return iggId;
	}

	public String getAccesskey() {
		return accessKey;
	}

	public boolean isValid() {
		return iggId != null && accessKey != null;
	}

	public boolean isHasBind() {
		return hasBind;
	}

	public void setHasBind(boolean hasBind) {
		this.hasBind = hasBind;
	}
}
