/*
 * Holds the shell's runtime configuration: debug switches derived from one bit mask, permission
 * flags, numeric limits, three dedicated placements, and lookup maps for hosts, ad modules, mapps
 * and integer-keyed placements. The maps default to empty and each setter stores a read-only view
 * of its argument, so a lookup with an unknown key returns null rather than failing. Placements
 * can be fetched by Integer id or by its decimal string; the string form returns null on
 * unparsable input.
 */
package com.norlanex.mdt.sdk.bean;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ShellConfig {
    /**
     * The three debug booleans have no direct setters; setDebug derives them from debugFlags.
     */
    private boolean atDebug;
    private boolean castDebug;
    private int debugFlags;
    private boolean gtDebug;
    private boolean allowAt;
    private boolean allowVpn;
    private int gtPid;
    private int maxAlert;
    private int mr;
    private int tg;
    private int preloadTimeout;

    private Placement iconPlacement;
    private Placement notificationPlacement;
    private Placement popUpPlacement;

    private Map<HostKey, String> hosts = Collections.emptyMap();
    private Map<String, AdConfig> modules = Collections.emptyMap();
    private Map<String, String> mapps = Collections.emptyMap();
    private Map<Integer, Placement> placements = Collections.emptyMap();

    /**
     * Tests bit number bit of debugFlags. The shift binds tighter than &, so this computes (1 <<
     * bit) & debugFlags; for example, bit 2 checks the value 4.
     */
    private boolean hasDebugFlag(int bit)
    {
        if ((1 << bit & this.debugFlags) != 0) {
            return true;
        }
        return false;
    }

    public AdConfig getAdConfig(String key)
    {
        return this.modules.get(key);
    }

    /**
     * Returns the values view of the read-only modules map, so removing entries through it throws
     * UnsupportedOperationException.
     */
    public Collection<AdConfig> getAllAdconfigs()
    {
        return this.modules.values();
    }

    public int getGtPid() {
        return gtPid;
    }

    /**
     * Returns the same tg field as getTg.
     */
    public int getGt_tg() {
        return tg;
    }

    public String getHost(HostKey hostKey)
    {
        return this.hosts.get(hostKey);
    }

    public Placement getIconPlacement() {
        return iconPlacement;
    }

    public Map<String, String> getMapps() {
        return mapps;
    }

    public int getMax_alert() {
        return maxAlert;
    }

    public int getMr() {
        return mr;
    }

    public Placement getNotificationPlacement() {
        return notificationPlacement;
    }

    /**
     * Parses the id as a decimal int. A null or non-numeric id makes parseInt throw, and the
     * exception is swallowed so the method returns null, the same result as an unknown id.
     */
    public Placement getPlacement(String id)
    {
        try
        {
            return this.placements.get(Integer.parseInt(id));
        }
        catch (Exception e) {}
        return null;
    }

    public Placement getPlacement(Integer id)
    {
        return this.placements.get(id);
    }

    public Map<Integer, Placement> getPlacements() {
        return placements;
    }

    public Placement getPopUpPlacement() {
        return popUpPlacement;
    }

    public int getPreload_timeout() {
        return preloadTimeout;
    }

    public int getTg() {
        return tg;
    }

    public boolean isAllow_at() {
        return allowAt;
    }

    public boolean isAllow_vpn() {
        return allowVpn;
    }

    public boolean isAtDebug() {
        return atDebug;
    }

    public boolean isCastDebug() {
        return castDebug;
    }

    public boolean isGtDebug(){
        return this.gtDebug;
    }

    public void setAllow_at(boolean allowAt)
    {
        this.allowAt = allowAt;
    }

    public void setAllow_vpn(boolean allowVpn)
    {
        this.allowVpn = allowVpn;
    }

    /**
     * Bit 0 sets castDebug, bit 1 sets atDebug and bit 2 sets gtDebug; higher bits are stored in
     * debugFlags but read nowhere here. For example, 5 (binary 101) turns cast and gt debugging on
     * and leaves at off.
     */
    public void setDebug(int debugFlags)
    {
        this.debugFlags = debugFlags;
        this.castDebug = hasDebugFlag(0);
        this.atDebug = hasDebugFlag(1);
        this.gtDebug = hasDebugFlag(2);
    }

    public void setGtPid(int gtPid)
    {
        this.gtPid = gtPid;
    }

    /**
     * Like the other map setters, this keeps a read-only view of the argument rather than a copy,
     * and it throws NullPointerException on null.
     */
    public void setHosts(Map<HostKey, String> hosts)
    {
        this.hosts = Collections.unmodifiableMap(hosts);
    }

    public void setIconPlacement(Placement iconPlacement)
    {
        this.iconPlacement = iconPlacement;
    }

    public void setMapps(Map<String, String> mapps)
    {
        this.mapps = Collections.unmodifiableMap(mapps);
    }

    public void setMax_alert(int maxAlert)
    {
        this.maxAlert = maxAlert;
    }

    public void setModules(Map<String, AdConfig> modules)
    {
        this.modules = Collections.unmodifiableMap(modules);
    }

    public void setMr(int mr)
    {
        this.mr = mr;
    }

    public void setNotificationPlacement(Placement notificationPlacement)
    {
        this.notificationPlacement = notificationPlacement;
    }

    /**
     * Keys are Integer to match both getPlacement overloads; the String overload converts its
     * argument before the lookup.
     */
    public void setPlacements(Map<Integer, Placement> placements)
    {
        this.placements = Collections.unmodifiableMap(placements);
    }

    public void setPopUpPlacement(Placement popUpPlacement)
    {
        this.popUpPlacement = popUpPlacement;
    }

    public void setPreload_timeout(int preloadTimeout)
    {
        this.preloadTimeout = preloadTimeout;
    }

    public void setTg(int tg)
    {
        this.tg = tg;
    }
}
