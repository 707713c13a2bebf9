/*
 * Holds the two base URLs and the relative endpoint paths that InterfaceConfig joins to build
 * request URLs. Most paths are package-private, so only this package can build URLs from them,
 * while the base URLs, the two invite pages, the share paths and the follow-or-recommend path are
 * public. No relative path starts with a slash, and both bases end with one, so plain
 * concatenation yields a single separator.
 */
package com.solmera.data.repository;

public class HttpConstant {

    public static final String BASE_URL = "https://api.example/app/";

    /**
     * Only the image upload path is joined to this base; every other tag in InterfaceConfig
     * resolves against BASE_URL.
     */
    public static final String UPDATE_URL = "https://files.example/";

    /**
     * Both page links are built from BASE_URL when the class initializes, so H5_INVITE_RULE
     * becomes BASE_URL followed by invite/rule.
     */
    public static final String H5_INVITE_SHARE = BASE_URL + "invite/share";
    public static final String H5_INVITE_RULE = BASE_URL + "invite/rule";

    static final String INVITE_INFO = "invite";
    static final String INVITE_DETAIL = "invite/info";
    static final String GIFT_GET = "gift/get";
    public static  final String SHARE_TASK = "article/shareTask";
    public static final String SHARE_ARTICLE = "article/shareArticle";
    public static final String SHARE_VIDEO = "article/shareVideo";

    /**
     * 广场
     */

    // 关注列表
    static final String SQUARE_ATTENTION = "square";
    // 推荐列表
    static final String SQUARE_RECOMMEND = "square/recommend";
    public static final String SQUARE_FOLLOW_RECOMMEND = "square/followOrRecommend";
    // 点赞
    static final String SQUARE_PRAISE = "square/userPraise";
    // 举报
    static final String SQUARE_REPORT ="square/report";
    // 转发
    static final String SQUARE_FORWARD ="square/userForward";
    // 删除动态
    static final String SQUARE_DYNAMIC_DELETE = "square/delete";

    // 添加评论
    static final String SQUARE_ADD_COMMENT = "square/addComment";
    // 回复列表
    static final String SQUARE_REPLY_LIST = "square/replyList";
    // 添加回复
    static final String SQUARE_ADD_REPLY = "square/addReply";

    // 推荐话题列表
    static final String SQUARE_TOPICLIST = "square/topicList";
    // 话题详情列表
    static final String SQUARE_TOPIC_DETAIL_LIST = "square/topicDetail";
    // 话题列表搜索
    static final String SQUARE_TOPIC_LIST_SEARCH = "square/searchTopic";

    //广场详情
    static final String SQUARE_DETAIL = "square/articleDetail";
    //发布动态编辑
    static final String SQUARE_PUBLISH ="square/userArticle";
    //匿名广场分类
    static final String SQUARE_ANONYMOUS ="square/anonymous";

    /**
     * 用户相关功能
     *
     */
    static final String USER_MESSAGE = "user/myMessage";
    /**
     * Joined to BASE_URL for Http_Tag_User_Recommend, the recommended list on the square follow
     * screen.
     */
    static final String USER_MESSAGE_RECOMMEND = "user/recommendUser";
    // 关注用户
    static final String USER_ATTENTION = "user/follow";
    // 取消关注
    static final String USER_UNATTENTION = "user/unfollow";
    // 用户动态列表
    static final String USER_DYNAMIC_LIST = "user/action";

    /**
     *  用户消息
     */
    // 消息转发
    static final String USER_MESSAGE_FORWARD = "user/forwardMessage";
    // 消息评论
    static final String USER_MESSAGE_COMMENT = "user/commentMessage";
    // 消息点赞
    static final String USER_MESSAGE_LIKE = "user/praiseMessage";
    // 系统消息
    static final String USER_MESSAGE_SYSTEM = "user/message";
    // 提醒消息
    static final String USER_MESSAGE_REMIND = "user/remindMessage";
    // 系统消息阅读
    static final String USER_MESSAGE_SYSTEM_READ = "user/readMessage";

    /**
     *  用户收藏
     */

    // 收藏文章
    static final String USER_COLLECT = "user/collect";
    // 取消收藏
    static final String USER_COLLECT_CANCEL = "user/uncollect";
    // 收藏列表
    static final String USER_COLLECT_LIST = "user/favorite";


    /**
     *  图片上传
      */
    static final String UPDATE_IMAGE_FILE = "api/upload";
}
