package oms.mmc.fortunetelling.treasury;

/**
 * One app of the market list.
 */
public class PluginBean {
	public String name;
	public String packageName;
	public int version;
	public String url;
	public String fileName;
}
