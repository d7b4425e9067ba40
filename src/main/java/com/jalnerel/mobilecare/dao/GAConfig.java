/*
 * Keeps install-referral campaign values in the private SharedPreferences file named by
 * CONFIG_NAME, reading and writing through the string helpers inherited from IConfig. parseGARefer
 * stores the raw referrer, then either files the whole string as the medium or splits it into
 * key/value pairs that are each saved under their own key. The typed getters read those keys back
 * and return an empty string for any key that was never set.
 */
package com.jalnerel.mobilecare.dao;

public class GAConfig extends IConfig {
	public static final String CONFIG_NAME = "gaconfig";	

	public static final String PREF_REFER = "utm_refer";
	public static final String PREF_UTM_CAMPAIGN = "utm_campaign";
	public static final String PREF_UTM_CONTENT = "utm_content";
	public static final String PREF_UTM_MEDIUM = "utm_medium";
	public static final String PREF_UTM_SOURCE = "utm_source";
	public static final String PREF_UTM_TERM = "utm_term";
	
	public static final String PREF_GA_INSTALL_SENDTIME = "ga_install_sendtime";
    public static final String PREF_GA_INSTALL_RESPONSE = "ga_install_response";
    
	public GAConfig() {
		super(CONFIG_NAME);
	}
	
	/**
	 * 解析GA传递的Refer信息
	 * @param refer
	 */
	public void parseGARefer(String refer) {
		// refer must not be null: the raw value is stored first, and the replace call below would
		// then throw on null.
		setRefer(refer);
		// Only the encoded '=' and '&' are undone, and other percent escapes stay as they are; for
		// example utm_source%3Dgoogle%26utm_medium%3Dcpc becomes utm_source=google&utm_medium=cpc.
		String decoded = refer.replace("%3D", "=");
		decoded = decoded.replace("%26", "&");
		String[] referlist = decoded.split("&");
		if (null == referlist) {
			return;
		} else if (!refer.startsWith("utm_source")) {
			setString(PREF_UTM_MEDIUM, refer);//如果开头不是utm_source,则整个refer作为utm_medium
			return;
		}
		// Each pair is saved under whatever key it carries, so keys other than the utm_ constants
		// are stored as well.
		for(int i=0;i<referlist.length;i++){
			String[] data = referlist[i].split("=");
			// Entries without exactly one '=', such as flag or a=b=c, are skipped; with the
			// example above, utm_source=google and utm_medium=cpc are saved.
			if(data==null||data.length!=2){
				continue;
			}
			else{
				setString(data[0], data[1]);
			}
		}		
	}
	
	public String getUtmSource() {
		return getString(PREF_UTM_SOURCE);
	}
	public void setUtmSource(String utmSource) {
		setString(PREF_UTM_SOURCE, utmSource);
	}
	public String getUtmCampaign() {
		return getString(PREF_UTM_CAMPAIGN);
	}
	public void setUtmCampaign(String utmCampaign) {
		setString(PREF_UTM_CAMPAIGN, utmCampaign);
	}
	public String getUtmMedium() {
		return getString(PREF_UTM_MEDIUM);
	}
	public void setUtmMedium(String utmMedium) {
		setString(PREF_UTM_MEDIUM, utmMedium);
	}	
	public String getUtmTerm() {
		return getString(PREF_UTM_TERM);
	}
	public void setUtmTerm(String utmTerm) {
		setString(PREF_UTM_TERM, utmTerm);
	}
	public String getUtmContent() {
		return getString(PREF_UTM_CONTENT);
	}
	public void setUtmContent(String utmContent) {
		setString(PREF_UTM_CONTENT, utmContent);
	}
	
	public void setGaInstallSendtime(String sendTime){
		setString(PREF_GA_INSTALL_SENDTIME, sendTime);
	}
	
	public String getGaInstallSendtime(){
		return getString(PREF_GA_INSTALL_SENDTIME);
	}
	
	public void setGaInstallSendResponse(String response){
		setString(PREF_GA_INSTALL_RESPONSE, response);
	}
	
	public String getGaInstallSendResponse(){
		return getString(PREF_GA_INSTALL_RESPONSE);
	}
	
    public void setRefer(String refer){
		// Passing null to putString removes the key, so getRefer then returns an empty string.
		if(null==refer){
			setString(PREF_REFER, refer);
    		return;
    	}
    	else{
    		setString(PREF_REFER, refer);
    	}
	}
    
    public String getRefer(){
		return getString(PREF_REFER);
	}
    
}
