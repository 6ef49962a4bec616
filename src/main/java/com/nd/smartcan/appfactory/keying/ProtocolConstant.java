/*
 * Holds the shared string keys, int codes and small enums that the app factory code uses as map
 * keys, URI schemes, event names and trace tags, so that every caller spells them the same way.
 * There is no state: every field is a constant or an enum. The nested RN and DAO classes group the
 * keys of the data API and DAO request formats. The lazy init code uses some of them, for example
 * KEY_COMPONENT_MANAGER to look up the component manager and TRACE_TAG_PER with the init trace
 * names to tag its timing records.
 */
package com.nd.smartcan.appfactory.keying;

public final class ProtocolConstant
{
	/**
	 * URL中的关键字.
	 */
	public static final String PRE_PER = "appfactory_per@@";

	/**
	 * 语义化版本号的分隔符.
	 */
	public static final String DOT = ".";

	public static final String APP_FACTORY = "app_factory";


	/**
	 * Private, so no instance can be created from outside. Together with the final class this
	 * means the constants are only read statically, as ProtocolConstant.NAME.
	 */
	private ProtocolConstant()
	{
	    super();
	}

	/**
	 * MAF时查询关键字.
	 */
	public static final String ORDER_BY = "__order_by";

	/**
	 * value.
	 */
	public static final String VALUE = "value";

    /**
     * Key
     */
    public static final String KEY = "key";

    /**
     * data
     */
    public static final String DATA = "data";

    /**
     * exist
     */
    public static final String EXIST = "exist";

    /**
     * defaultValue
     */
    public static final String DEFAULTVALUE = "defaultValue";

    /**
     * returnMessage
     */
    public static final String RETURNMESSAGE = "returnMessage";

    /**
     * result
     */
    public static final String RESULT = "result";

    /**
     * message
     */
    public static final String MESSAGE = "message";

	/**
     * 默认的属性值.
     */
    public static final String DEFAULT_PROPERTY_VALUE = "";
    
    /**
     * MAF的appid.
     */
    public static final String APP_ID = "appid";
    public static final String PUBLIC = "public";

    /**
     * 返回值regModuleId 判断注册成功
     */
    public static final String SUCCESS_MAG = null;

    /**
     * Key_page ID
     */
    public static final String KEY_PAGE_ID = "pageid";
    
    public static final String KEY_ONLINE = "online";

    /**
     * KEY_HTTPS_PRO and KEY_HTML_PAGE_MANAGER are separate keys. TYPE_PROTOCOL.HTML is built from
     * "http" only, so HTML.isEqual("https") is false.
     */
    public static final String KEY_HTTPS_PRO = "https";

    public static final String KEY_HTML_PAGE_MANAGER = "http";

    public static final String KEY_REACT_NATIVE_MANAGER = "react";

    /**
     * No TYPE_PROTOCOL constant wraps this key, so isEqual returns false for "local" on all three
     * constants.
     */
    public static final String KEY_LOCAL_HTML_PAGE_MANAGER = "local";

	/**
	 * Also serves as the key under which LazyInitComponentBuilder and LazyInitUtils fetch the
	 * ComponentManager from the protocol manager, and as the scheme of URI_MAIN.
	 */
	public static final String KEY_COMPONENT_MANAGER = "cmp";
	
	public static final String KEY_ENV = "env";

	//事件订阅，异步触发事件
	public static final String KEY_EVENT_REGISTER_ASYNC = "0";

	/**
	 * Kept as the strings "0" and "1", not ints, so compare them to a string with equals. An int 1
	 * or a boxed Integer never matches.
	 */
	public static final String KEY_EVENT_REGISTER_SYNC = "1";

    /**
     * The value is the constant's own name, spelled exactly as it stands, so matching needs that
     * exact text.
     */
    public static final String KEY_ADAPTER_LONIN_EVENT = "KEY_ADAPTER_LONIN_EVENT";
	
	public static final String KEY_ADAPTER_LONIN_OUT_EVENT = "KEY_ADAPTER_LONIN_OUT_EVENT";

    public static final String KEY_IS_NETWORK_CONNECTIVITY = "key_is_network_connection";

    public static final String TRACE_TAG = "appfactoryDao";

    /**
     * This is the tag LazyInitComponentBuilder passes to DataCollection.stopMethodTracing for its
     * per-component timing records.
     */
    public static final String TRACE_TAG_PER = "appFactoryPerformance";

    public static final String TRACE_TAG_START_APP = "startApp";

    public static final String TRACE_TAG_START_TAB_VIEW = "startTabView";

    public static final String TRACE_TAG_ID = "id";

    public static final String TRACE_TAG_EVENT_NAME = "eventName";

    public static final String TRACE_TAG_EEND_TIME = "timeMillis";

    public static final String TRACE_TAG_EXTENDINFO = "extendInfo";

    public static final String TRACE_TAG_ISSTART = "isStart";

    public static final String TRACE_TAG_LOGIN_IN = "loginInEvent";

    public static final String TRACE_TAG_LOGOUT = "logOutEvent";

    /**
     * TRACE_TAG_ON_INITIAL and TRACE_TAG_AFTER_INITIAL are the trace names of the two timing
     * records saved when a component is started lazily.
     */
    public static final String TRACE_TAG_ON_INITIAL = "onInit";

    public static final String TRACE_TAG_AFTER_INITIAL = "afterInit";

    public static final String TRACE_TAG_TRIGGER_EVENT_SYNC = "triggerEventSync";

    public static final String KEY_COMMAND = "key_command";

    public static final String SDP_APP_ID = "sdp-app-id";

    public static final String IS_GUEST = "isGuest";

    public static final String KEY_GUEST_LOGIN_FORCE = "guest_login_force";

    public static final String ALLOW_GUEST = "_allow_guest";

    public static final String OPEN_STRICTMODE = "open_strictmode";

    /**
     * Every APP_LIFE_ key below begins with this text. Most join their suffix with no separator:
     * APP_LIFE_END_MAF, for example, is this value followed directly by "end_maf".
     */
    public static final String APP_LIFE = "app_life_time";

    public static final String REQUEST_LOGIN_EVENT_NAME = "uc_start_page_login";

    /**
     * The nine INT_ environment codes are distinct but not contiguous (1, 2, 5, 6, 7, 8, 9, 10,
     * 16) and are declared out of order. A range loop cannot enumerate them, so each one has to be
     * named.
     */
    public final static int INT_DEV = 1;

    public static final String REPORT_EX_PARAM_KEY = "report_exception_param_key";

    public static final String REPORT_EX_NAME = "report_exception_name";

    public final static int INT_TEST = 2;

    public final static int INT_PRESSUER_TEST = 6;

    public final static int INT_PRE_FORMAL = 5;

    public final static int INT_FORMAL = 8;

    public final static int INT_FORMAL_B = 9;

    public final static int INT_AWS = 10;

    public final static int INT_INTEGRATION = 7;
    
    public final static int INT_PARTY_HOME = 16;

    public final static String H5_COMPONENT_ID = "com.nd.apf.h5.widget";

    public static final String SYNC_EVENT_WHEN_INIT = "sync_event_when_init";

    public static final String TRIGGER_EVENT_WHEN_INIT = "trigger_event_when_init";

	
	public static final String APP_LIFE_SKIN_LOADER_WAIT = "app_life_time_skin_loader_wait";
	  
	

	/**进入闪屏页面准备开始跳转页面埋点*/
	public static final String APP_LIFE_SPLASH_END= "app_life_timesplash_end_gopage_next";
	 /**进入闪屏页面置灰**/
	public static final String APP_LIFE_SKIN_LOADER= "app_life_timeskin_loader";
	  
	 /**进入闪屏页面点击进入ucomponent跳转主页面前埋点**/
	public static final String APP_LIFE_UC_BEGIN= "app_life_timegopage_uc_begin";
	  
	 /**进入闪屏页面点击进入ucomponent跳转主页面后埋点**/
	public static final String APP_LIFE_UC_END= "app_life_timegopage_uc_end";
	  
	 /**进入闪屏页面点击进入ucomponent跳转主页面前埋点**/
	public static final String APP_LIFE_MAIN_BEGIN= "app_life_timegopage_main_begin";
	 
	 
	 public static final String APP_LIFE_MAIN_CONTAINER_ACTIVITY= "app_life_time_main_container_activity";
	  
    public final static String APP_LIFE_END_ATTACHBASECONTEXT="app_life_timeend_attachBaseContext";
     
  /**用于标识内置MAF功能，如GPS等*/
    public final static String APP_LIFE_END_MAF="app_life_timeend_maf";
    /**根据wifi存储环境*/
    public final static String APP_LIFE_END_CHECK_STORE="app_life_timeend_check_store";
    public final static String APP_LIFE_END_PROVIDER="app_life_timeend_provider";
    public final static String APP_LIFE_END_ONCREATE="app_life_timeend_oncreate";
    public final static String APP_LIFE_END_APPFACTORY="app_life_timeend_appfactory";
    public final static String APP_LIFE_BUSINESS_CALL_JUST_ONE="app_life_timebusiness_all_just_one";
    public final static String APP_LIFE_END_BUSINESS_COM_AFTER_INI="app_life_timeend_business_com_after_init";
    
    public final static String APP_LIFE_END_BUSINESS_COM_ON_INI="app_life_timeend_business_com_on_init";

    public final static String APP_LIFE_END_BUSINESS_COM_ALL_LONGIN_EVENT="app_life_timeend_business_com_all_login";
    //创建首页完成事件
    public final static String APP_LIFE_END_CREATE_FIRST_TAB="app_life_timeend_create_first_tab";
    
    public static final String ID_APP_FACTORY_SYSTEM_EVENT_COM = "KEY_APP_FACTORY_SystemEventCom_ID";
    
    public static final String APP_LIFE_DISTRIBUTE_EVENT = "app_life_time_distribute_event";
    
    public static final String EVENT_OPEN_DEVTOOL = "event_open_devtool";

    public static final String EVENT_SYSTEM_HOME = "event_system_home_on_click";
    
    public static final String SYSTEM_HOME_KEY = "homekey";
    
    public static final String SYSTEM_RECENT_APPS = "recentapps";
    
    public static final String SYSTEM_LOCK_APPS = "lock";
    
    public static final String SYSTEM_REASON = "reason";
    
    /**
     * MAF test
     */
    public static final String EVENT_ASYNC_WAIT_DONE = "__wait_done";
    
    public static final int TYPE_FOR_UC_0 = 0;
    
    public static final int TYPE_FOR_UC_1 = 1;
    
    /**
     * Holds the same text as RN.KEY_TYPE, so both constants address one and the same map entry.
     * TYPE_FOR_UC_0 and TYPE_FOR_UC_1 above are ints, not strings.
     */
    public static final String KEY_TYPE_FOR_UC = "type";

    /**
     * 查询场景类型
     */
    public static enum ENV_TYPE
    {
        /**
         * The declaration order does not follow the INT_ codes. DEV has ordinal 0 while INT_DEV is
         * 1, and PRE_FORMAL has ordinal 7 while INT_PRE_FORMAL is 5, so ordinal() cannot stand in
         * for a code. UNKNOWN has no INT_ counterpart.
         */
        DEV, TEST, PRESSUER_TEST, INTEGRATION, FORMAL, FORMAL_B, UNKNOWN, PRE_FORMAL, AWS, PARTY_HOME
    };

    public static final String LOCAL_CONFIG = "local_config";

    /**
     * The scheme is KEY_COMPONENT_MANAGER ("cmp") followed by "://", the same key that
     * TYPE_PROTOCOL.COMPONENT wraps.
     */
    public static final String URI_MAIN = "cmp://com.nd.smartcan.appfactory.demo.main_component/main";
    
    /**
     * 协议
     */
    public static enum TYPE_PROTOCOL
    {
        /**
         * Each constant wraps one manager key: COMPONENT wraps "cmp", HTML wraps "http", and REACT
         * wraps "react".
         */
        COMPONENT(ProtocolConstant.KEY_COMPONENT_MANAGER), HTML(ProtocolConstant.KEY_HTML_PAGE_MANAGER),
        REACT(ProtocolConstant.KEY_REACT_NATIVE_MANAGER);

        /**
         * Written only by the constructor. Both toString and isEqual read it.
         */
        private String mType;

        private TYPE_PROTOCOL(String str)
        {
            mType = str;
        }

        /**
         * Returns the wrapped key rather than the constant name, so COMPONENT prints as "cmp".
         * name() still gives "COMPONENT".
         */
        public String toString()
        {
            return mType;
        }

        /**
         * Exact, case-sensitive match on the key. HTML.isEqual("http") is true, while
         * isEqual("HTTP") and isEqual(null) are false.
         */
        public boolean isEqual(String str)
        {
            return (mType.equals(str));
        }
    };

    /**
     * Badge类型
     *
     */
	public static enum TYPE_BADGET
	{
		HAVE_MSG, NOT_MSG
	};

    /**
     * MAF API协议.
     *
     */
    public static class RN
    {
        public static final String API_ID_NAME = "name";
        public static final String API_ID_NS = "ns";
        public static final String TYPE_JSON = "json";
        public static final String TYPE_API = "api";
        public static final int MODE_STATIC = 0;
        public static final int MODE_API = 1;
        public static final String KEY_ACTION = "action";
        public static final String KEY_GLOBAL = "global";
        /**
         * Same text as TYPE_API.
         */
        public static final String KEY_API = "api";
        public static final String KEY_MODE = "mode";
        /**
         * Same text as ProtocolConstant.DATA and DAO.KEY_DATA, so all three name one key.
         */
        public static final String KEY_DATA = "data";
        public static final String KEY_HANDLER = "handler";
        public static final String KEY_TYPE = "type";
        public static final String KEY_HOST = "host";
        public static final String KEY_ALIAS = "alias";
        public static final String KEY_API_ID = "apiId";
        public static final String UTF_8 = "UTF-8";
        public static final String API_ID_LANGUAGE = "languageSensitive";
        // 普通MAF模式
        public static final String NOT_AUTH = "_maf_no_authorization";
        /**
         * Holds the same text as API_ID_LANGUAGE, so either constant names the same key.
         */
        public static final String LANGUAGE_SENSITIVE = "languageSensitive";
        public static final String KEY_RESPONSE_FIELD = "response_field";

        // 实体映射key
        public static final String KEY_FIELD = "key_field";

        // 排序字段
        public static final String SORT_FIELD = "sort_field";

        // 分页相关
        /** 默认分页:50条 */
        public static final int DEFAULT_PAGE_SIZE = 50;
        public static final String PAGE_SIZE = "pagesize";
        public static final String INDEX = "index";
        public static final String TOTAL_SIZE = "total_size";
        /**
         * Starts with two underscores, like ORDER_BY and EVENT_ASYNC_WAIT_DONE.
         */
        public static final String KEY_PAGE_FILED_COUNT = "__count";

        public static final String MODE_LIST = "list";
        public static final String MODE_DETAIL = "detail";

        public static final String OPTIONS = "options";

        // 组名
        public static final String GROUP_NAME = "groupName";

        // 属性名称
        public static final String PROPERTY_NAME = "propertyName";

        // 过期时间
        public static final String EXPIRE = "expire";

        // 是否缓存
        public static final String CACHE = "isCache";

        public static final String EVENT_NAME = "eventName";

        public static final String VIEW_MODEL = "viewModel";

        public static final String WIDGET_ID = "widgetId";

        public static final String BIND = "bind";

        /**
         * MAF是否最后一页.
         */
        public static final String LAST_PAGE = "isLastPage";

        /**
         * 默认为第一页MAF需要返回{@code true}.
         */
        public static final int DEFAULT_LASTPAGE_CONDITION = 1;

        /**
         * 是否合并上次Option中的参数.
         */
        public static final String _MAF_MERGE_PREVIOUS_DATA = "_maf_merge_previous_data";

        /**
         * 默认是否合并上次MAF参数.
         */
        public static final boolean DEFAULT_MAF_MERGE_PREVIOUS_DATA = false;

        /**
         * 判断是否是最后一页的条件.
         */
        public static final String LASTPAGE_CONDITION = "lastPageCondition";
    }



    /**
     * DAO DAO协议.
     *
     */
    public static class DAO
    {

        /**
         * Method names in lower case. Comparing them with upper-case HTTP method text needs
         * equalsIgnoreCase.
         */
        public static final String KEY_GET = "get";
        public static final String KEY_POST = "post";
        public static final String KEY_PUT = "put";
        public static final String KEY_DELETE = "delete";
        public static final String KEY_PATCH = "patch";
        public static final String KEY_DATA = "data";
        public static final String KEY_PARAM = "param";
        public static final String KEY_OPTIONS = "options";
        public static final String KEY_ID = "id";
        public static final String KEY_METHOD = "method";
        public static final String KEY_URI = "uri";
    }
}
