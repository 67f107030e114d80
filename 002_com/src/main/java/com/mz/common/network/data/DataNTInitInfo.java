/*
 * Holds the six string settings copied from an "init_info" JSON object, which ParserInitInfo fills
 * and returns as its result. No value is converted: periods, interval and version stay raw
 * strings, so callers must parse any numbers themselves. clear resets every field to the empty
 * string rather than null, and toString prints one "name : value" line per field for logging.
 */
package com.mz.common.network.data;

public class DataNTInitInfo implements IData {

	/**
	 * Each field starts as null and only becomes "" after clear, so code reading a fresh instance
	 * must handle both null and empty values.
	 */
	private String version;
	private String pkg_target_use;
	private String pkg_target_info_ver;
	private String pkg_target_period;
	private String conf_period;
	private String ab_interval;
	
	/**
	 * Leaves every field null; ParserInitInfo builds the object this way on its first parse and
	 * calls clear on every later one.
	 */
	public DataNTInitInfo() {

	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("DataNTInitInfo\n");
		sb.append("version : " +version+"\n");
		sb.append("pkg_target_use : " +pkg_target_use + "\n");
		sb.append("pkg_target_info_ver : " +pkg_target_info_ver + "\n");
		sb.append("pkg_target_period : " +pkg_target_period + "\n");
		sb.append("conf_period : " +conf_period + "\n");
		sb.append("ab_interval : " +ab_interval + "\n");
		return sb.toString();
	}

	@Override
    public void clear() {
        setVersion("");
        setPkg_target_use("");
        setPkg_target_info_ver("");
        setPkg_target_period("");
        setConf_period("");
        setAb_interval("");
    }


    /**
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @setversion 설정할 version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return pkg_target_use
     */
    public String getPkg_target_use() {
        return pkg_target_use;
    }

    /**
     * @setpkg_target_use 설정할 pkg_target_use
     */
    public void setPkg_target_use(String pkg_target_use) {
        this.pkg_target_use = pkg_target_use;
    }

    /**
     * @return pkg_target_info_ver
     */
    public String getPkg_target_info_ver() {
        return pkg_target_info_ver;
    }

    /**
     * @setpkg_target_info_ver 설정할 pkg_target_info_ver
     */
    public void setPkg_target_info_ver(String pkg_target_info_ver) {
        this.pkg_target_info_ver = pkg_target_info_ver;
    }

    /**
     * @return pkg_target_period
     */
    public String getPkg_target_period() {
        return pkg_target_period;
    }

    /**
     * @setpkg_target_period 설정할 pkg_target_period
     */
    public void setPkg_target_period(String pkg_target_period) {
        this.pkg_target_period = pkg_target_period;
    }

    /**
     * @return conf_period
     */
    public String getConf_period() {
        return conf_period;
    }

    /**
     * @setconf_period 설정할 conf_period
     */
    public void setConf_period(String conf_period) {
        this.conf_period = conf_period;
    }

    /**
     * @return ab_interval
     */
    public String getAb_interval() {
        return ab_interval;
    }

    /**
     * @setab_interval 설정할 ab_interval
     */
    public void setAb_interval(String ab_interval) {
        this.ab_interval = ab_interval;
    }
}
