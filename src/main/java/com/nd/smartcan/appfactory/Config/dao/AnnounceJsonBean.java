/*
 * Maps one row of the ORMLite table announce_json, describing a component of one type by namespace
 * and name with its host, version, class name and npm value. The string constants hold column
 * names that AnnounceJsonBeanOrmDao uses to build query maps. ComponentJsonBean.toAnnounceJsonBean
 * builds instances from navigation configuration, and the DAO copies id and updatetime from stored
 * rows when updating. Each argument constructor sets version_status to NORMAL, while the
 * no-argument one, which ORMLite uses to rebuild rows, leaves it null.
 */
package com.nd.smartcan.appfactory.Config.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "announce_json")
public class AnnounceJsonBean {
	
	/**
	 * These values equal the field names, which ORMLite uses as column names because no columnName
	 * is given. Renaming a field therefore breaks the queries built from these constants.
	 */
	public static final String TYPE = "type";
	public static final String NAMESPACE = "namespace";
	public static final String NAME = "name";
	public static final String VERSIONSTATUS = "version_status";



	/**
	 * Assigned by the database on insert. The DAO copies it onto incoming beans so that update()
	 * targets the stored row.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private String type;
	@DatabaseField
	private String namespace; // 组件namespace
	@DatabaseField
	private String name; // h5组件名
	@DatabaseField
	private String host; //对应h5/android/ios的请求地址
	@DatabaseField
	private String version; //h5组件的版本
	@DatabaseField
	private String className; //对应ios/android的类名
	/**
	 * Starts as the empty string rather than null. The DAO carries the stored value over when it
	 * updates a row.
	 */
	@DatabaseField
	private String updatetime = ""; //更新时间
	@DatabaseField
	private VERSION_STATUS version_status; //版本状态（对外隐藏）
	@DatabaseField
	private String npm;

	/**
	 * Has the same constant names as ComponentJsonBean.VERSION_STATUS but is a separate type, so
	 * values need converting between the two.
	 */
	public enum VERSION_STATUS {
		NORMAL, //默认状态（正常）
		UPDATETIME_EXPIRED, //更新时间过期
		VERSION_EXPIRED, //版本过期（不匹配）
		MANIPULATED // 被人为篡改【防设置恶意数据】
	}

	public AnnounceJsonBean() {
		super();
	}

	public AnnounceJsonBean(String type, String namespace, String name) {
		super();
		this.type = type;
		this.namespace = namespace;
		this.name = name;
		this.version_status = VERSION_STATUS.NORMAL;
	}

	public AnnounceJsonBean(String type, String namespace, String name,
			String host, String version) {
		super();
		this.type = type;
		this.namespace = namespace;
		this.name = name;
		this.host = host;
		this.version = version;
		this.version_status = VERSION_STATUS.NORMAL;
	}

	public AnnounceJsonBean(String type, String namespace, String name,
			String host, String version, String className) {
		super();
		this.type = type;
		this.namespace = namespace;
		this.name = name;
		this.host = host;
		this.version = version;
		this.className = className;
		this.version_status = VERSION_STATUS.NORMAL;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public VERSION_STATUS getVersion_status() {
		return version_status;
	}

	public void setVersion_status(VERSION_STATUS version_status) {
		this.version_status = version_status;
	}

	public String getNpm() {
		return npm;
	}

	public void setNpm(String npm) {
		this.npm = npm;
	}

	@Override
	public String toString() {
		return "AnnounceJsonBean{" +
				"id=" + id +
				", type='" + type + '\'' +
				", namespace='" + namespace + '\'' +
				", name='" + name + '\'' +
				", host='" + host + '\'' +
				", version='" + version + '\'' +
				", npm='" + npm + '\'' +
				", className='" + className + '\'' +
				", updatetime='" + updatetime + '\'' +
				", version_status=" + version_status +
				'}';
	}
}
