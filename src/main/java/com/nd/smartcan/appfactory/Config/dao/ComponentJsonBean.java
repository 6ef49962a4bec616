/*
 * Maps one row of the ORMLite table components_json, describing a component by namespace and name.
 * The component can be offered under several types, and each type has its own settings map.
 * toAnnounceJsonBean turns one of those types into an AnnounceJsonBean, taking only the keys that
 * type needs from its settings map. The string constants are the type values and column names,
 * such as LOCAL_H5, which AnnounceJsonBeanOrmDao.getAllLocalH5 filters on.
 */
package com.nd.smartcan.appfactory.Config.dao;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;
import java.util.Map;

/**
 * 警告！！！：禁止修改成员变量类型和字段名
 */
@DatabaseTable(tableName = "components_json")
public class ComponentJsonBean {

	public enum VERSION_STATUS {
		NORMAL, //默认状态（正常）
		UPDATETIME_EXPIRED, //更新时间过期
		VERSION_EXPIRED, //版本过期（不匹配）
		MANIPULATED // 被人为篡改【防设置恶意数据】
	}

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private List<String> type;

	@DatabaseField
	private String namespace; // 组件namespace

	@DatabaseField
	private String name; // 组件名

	/**
	 * Keyed by type name such as local-h5. Each inner map holds that type's settings, which
	 * toAnnounceJsonBean reads under the keys host, version, npm and class.
	 */
	@DatabaseField
	private Map<String, Map> extendMaps; //用于扩展
	
	@DatabaseField
	private String updatetime = ""; //更新时间, 文件系统中配置
	@DatabaseField
	private VERSION_STATUS version_status; //版本状态（对外隐藏）, 文件系统中配置

	public ComponentJsonBean() {
		super();
	}

	/**
	 * Instances built here always start in NORMAL status.
	 */
	public ComponentJsonBean(String namespace, String name, List<String> type, Map<String, Map> extendMaps) {
		super();
		this.type = type;
		this.namespace = namespace;
		this.name = name;
		this.extendMaps = extendMaps;
		this.version_status = VERSION_STATUS.NORMAL;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<String> getType() {
		return type;
	}

	public void setType(List<String> type) {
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

	public Map<String, Map> getExtendMaps() {
		return extendMaps;
	}

	public void setExtendMaps(Map<String, Map> extendMaps) {
		this.extendMaps = extendMaps;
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

	//其中key为type，value为extendMap
	public static final String LOCAL_H5 = "local-h5";
	public static final String ONLINE_H5 = "online-h5";
	public static final String NATIVE_IOS = "native-ios";
	public static final String NATIVE_ANDROID = "native-android";
	public static final String REACT_IOS = "react-ios";
	public static final String REACT_ANDROID = "react-android";
	/**
	 * WIDGET and LIBRARY hold the same value, so they cannot be told apart by value.
	 */
	public static final String WIDGET = "library";//widget类型

	public static final String NAMESPACE = "namespace";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String VERSIONSTATUS = "version_status";
	public static final String LIBRARY = "library";

	//组件导航配置文件中没有AnnounceJsonBean对象，需要转化成AnnounceJsonBean对象进行存储。
	public AnnounceJsonBean toAnnounceJsonBean(String type) {
		// Returns null unless type is non-empty and present in this component's type list. The
		// list check is exact and case-sensitive, while the branches below ignore case, so
		// "LOCAL-H5" is rejected when the list holds only "local-h5".
		if (TextUtils.isEmpty(type) || (this.getType() == null) || (this.getType().size() <= 0) 
				|| !this.getType().contains(type)) {
			return null; //不存在此类型（空指针保护）
		}

		AnnounceJsonBean announceJsonBean = new AnnounceJsonBean(type,
																this.getNamespace(),
																this.getName());
		
		// With no settings at all, or none for this type, the result carries only type, namespace
		// and name, with host, version and class left null.
		if ((this.getExtendMaps() == null) || (this.getExtendMaps().size() <= 0)) {
			return announceJsonBean;//extendMap为空（空指针保护）
		}
		
		Map<String, String> extendMap = this.getExtendMaps().get(type);

		if ((extendMap == null) || (extendMap.size() <= 0)) {
			return announceJsonBean;
		}
		
		// Each type copies only its own keys: local-h5 takes host, version and npm, online-h5
		// takes host, and native-ios and native-android take class. React and library types get no
		// extra fields, so react-android returns a bean with only type, namespace and name.
		if (type.equalsIgnoreCase(ComponentJsonBean.LOCAL_H5)) {
			announceJsonBean.setHost(extendMap.get("host"));
			announceJsonBean.setVersion(extendMap.get("version"));
			announceJsonBean.setNpm(extendMap.get("npm"));
		} else if (type.equalsIgnoreCase(ComponentJsonBean.ONLINE_H5)) {
			announceJsonBean.setHost(extendMap.get("host"));
		} else if (type.equalsIgnoreCase(ComponentJsonBean.NATIVE_IOS)) {
			announceJsonBean.setClassName(extendMap.get("class"));
		} else if (type.equalsIgnoreCase(ComponentJsonBean.NATIVE_ANDROID)) {
			announceJsonBean.setClassName(extendMap.get("class"));
		}
		return announceJsonBean;
	}
}
