/*
 * Holds a game role's id, server id, server name, role name and grade as strings; no constructor
 * or setter here assigns them.
 */
package com.game.sdk;

/**
 * 角色信息
 */
public class RoleInfoBean {
	private String roleId;
	private String serverId;
	private String serverName;
	private String roleName;
	private String roleGrade;

	public String getRoleId() {
		return roleId;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleGrade() {
		return roleGrade;
	}
}
