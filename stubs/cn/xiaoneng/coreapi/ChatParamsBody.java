package cn.xiaoneng.coreapi;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK: a chat's parameters (ChatParamsBody):
 * startPageTitle the page title the chat starts from, itemparams the item shown in the chat
 * (ItemParamsBody: appgoodsinfo_type, clientgoodsinfo_type, clicktoshow_type, goods_id).
 */
public class ChatParamsBody {

    public String startPageTitle;
    public final ItemParamsBody itemparams = new ItemParamsBody();

    public static class ItemParamsBody {
        public int appgoodsinfo_type;
        public int clientgoodsinfo_type;
        public int clicktoshow_type;
        public String goods_id;
    }
}
