/*
 * Mutable bean of string fields that saveRoleInfo copies one for one into the portal's role
 * request. Even level is text, e.g. "13".
 */
package mobi.zendanix.integrate.game;

/** The player's role as the game reports it to the portal. */
public class RoleInfo {
	/**
	 * A field stays null until its setter is called.
	 */
	private String roleId;
	private String roleName;
	private String level;
	private String areaId;
	private String area;
	private String sociaty;
	private String vip;
	/**
	 * Sent to the portal under the key ext.
	 */
	private String extInfo;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSociaty() {
		return sociaty;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
