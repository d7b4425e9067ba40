/*
 * Holds one module entry made of a key, a class name and an integer version, with plain accessors
 * and a toString for logging.
 */
package com.norlanex.mdt.sdk.bean;

public class AdConfig {
    private String key;
    private String className;
    private int version;

    public String getClassName() {
        return className;
    }

    public String getKey() {
        return key;
    }

    public int getVersion() {
        return version;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Null fields print as the text null inside the quotes, for example AdConfig{key='x',
     * className='null', version=0}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdConfig{key='").append(this.key).append('\'');
        builder.append(", className='").append(this.className).append('\'');
        builder.append(", version=").append(this.version);
        builder.append('}');
        return builder.toString();
    }
}
