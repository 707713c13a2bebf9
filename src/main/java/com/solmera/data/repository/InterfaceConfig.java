/*
 * Maps each request tag to the full URL it is sent to, by joining a base from HttpConstant with a
 * relative path in a switch. The repository looks up the URL with getHttpApiUrl for each request
 * and hands the same tag back to the presenter with the result, so the tag also names which call a
 * response belongs to. Several tags share one URL, so for those calls the tag and params, not the
 * URL, tell them apart.
 */
package com.solmera.data.repository;

public class InterfaceConfig {

    /**
     * Each constant needs a case in getHttpApiUrl; all current constants have one, and a constant
     * added without a case would get an empty string as its URL.
     */
    public enum HttpHelperTag {
        // 广场相关
        Http_Tag_Square_Attention_List,                // 关注广场列表
        Http_Tag_Square_Recommend_Dynamic_List,        //  推荐广场动态列表
        Http_Tag_Square_Recommend_Anonymity_List ,      //匿名广场分类
        Http_Tag_Square_Recommend_Dynamic_Add,          // 发布动态
        Http_Tag_Square_Recommend_Topic_List,          //  推荐话题列表
        Http_Tag_Square_Recommend_Topic_Detail_List,   //  话题详情
        Http_Tag_Square_Recommend_Topic_List_Search,   //  话题列表搜索
        /**
         * Follow and unfollow resolve to user paths, user/follow and user/unfollow, although they
         * are listed with the square tags.
         */
        Http_Tag_User_Attention,        // 广场界面点击关注
        Http_Tag_User_Attention_Cancel,        // 点击取消关注

        // 广场详情，评论，回复相关
        Http_Tag_Square_Dynamic_Detail,          // 广场详情
        /**
         * These six tags, each praise and its cancel, all resolve to the same square/userPraise
         * URL.
         */
        Http_Tag_Square_Dynamic_Praise,
        Http_Tag_Square_Dynamic_Praise_Cancel,
        Http_Tag_Square_Comment_Praise,
        Http_Tag_Square_Comment_Praise_Cancel,
        Http_Tag_Square_Reply_Praise,
        Http_Tag_Square_Reply_Praise_Cancel,
        Http_Tag_Square_Add_Comment,   //添加评论
        Http_Tag_Square_Add_Reply,     //添加回复
        Http_Tag_Square_Reply_List,    //二级回复列表
        Http_Tag_Square_Report,
        Http_Tag_Square_Forward,

        // 收藏相关
        Http_Tag_User_Collect,    //收藏广场文章
        Http_Tag_User_Collect_Cancel,  //取消收藏
        /**
         * Shares the user/uncollect URL with Http_Tag_User_Collect_Cancel, so the params must
         * carry the difference.
         */
        Http_Tag_User_Collect_Cancel_More,  //收藏多个取消收藏
        Http_Tag_Square_Anonymous,  //匿名广场分类

        // 用户消息 动态相关
        Http_Tag_User_Message,                  // 用户消息首页消息数
        Http_Tag_User_Message_Forward,          // 用户消息转发
        Http_Tag_User_Message_Comment,          // 用户消息评论回复
        Http_Tag_User_Message_Like,             // 用户消息点赞
        Http_Tag_User_Message_System,           //  用户系统消息
        Http_Tag_User_Recommend,                // 广场关注界面推荐列表
        Http_Tag_User_Message_Remind,           // 用户提醒消息
        Http_Tag_User_Message_Read,             // 用户系统消息阅读
        Http_Tag_User_Dynamic,                  //用户动态列表
        /**
         * The only tag whose URL is built on UPDATE_URL rather than BASE_URL.
         */
        Http_Tag_Upload_Image,                  //上传图片
        Http_Tag_User_Collect_List,                  //收藏列表
        Http_Tag_Square_Dynamic_Delete,              //删除用户发布动态
        Http_Tag_Invite_Info,                 //邀请页面信息
        Http_Tag_Invite_Detail,               //邀请明细
        Http_Tag_Gift_Get,                   //领取新人礼包
        Http_Tag_Share_Task
    }


    /**
     * 返回接口url地址
     *
     * @param tag
     * @return
     */
    static String getHttpApiUrl(HttpHelperTag tag) {
        // Starts empty and is replaced by every existing case; a null tag makes the switch throw
        // NullPointerException before any case runs.
        String HTTP_URL = "";
        switch (tag) {
            case Http_Tag_Square_Attention_List:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_ATTENTION;
                break;
            case Http_Tag_Square_Recommend_Dynamic_List:
                HTTP_URL = HttpConstant.BASE_URL +HttpConstant.SQUARE_RECOMMEND;
                break;
            case Http_Tag_Square_Recommend_Anonymity_List:
                // Resolves to the recommend path, the same URL as
                // Http_Tag_Square_Recommend_Dynamic_List; the anonymous path is reached through
                // Http_Tag_Square_Anonymous.
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_RECOMMEND;
                break;
            case Http_Tag_Square_Recommend_Dynamic_Add:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_PUBLISH;
                break;
            case Http_Tag_Square_Recommend_Topic_List:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_TOPICLIST;
                break;
            case Http_Tag_Square_Recommend_Topic_Detail_List:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_TOPIC_DETAIL_LIST;
                break;
            case Http_Tag_Square_Recommend_Topic_List_Search:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_TOPIC_LIST_SEARCH;
                break;
            // Built on the user path, giving BASE_URL followed by user/follow.
            case Http_Tag_User_Attention:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_ATTENTION;
                break;
            case Http_Tag_User_Attention_Cancel:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_UNATTENTION;
                break;

            case Http_Tag_Square_Dynamic_Detail:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_DETAIL;
                break;

            // Every praise tag, cancel or not, yields BASE_URL followed by square/userPraise, so
            // the request params are all that can differ between these calls.
            case Http_Tag_Square_Dynamic_Praise:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_PRAISE;
                break;
            case Http_Tag_Square_Dynamic_Praise_Cancel:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_PRAISE;
                break;
            case Http_Tag_Square_Comment_Praise:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_PRAISE;
                break;
            case Http_Tag_Square_Comment_Praise_Cancel:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_PRAISE;
                break;
            case Http_Tag_Square_Reply_Praise:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_PRAISE;
                break;
            case Http_Tag_Square_Reply_Praise_Cancel:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_PRAISE;
                break;
            case Http_Tag_Square_Add_Comment:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_ADD_COMMENT;
                break;
            case Http_Tag_Square_Add_Reply:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_ADD_REPLY;
                break;
            case Http_Tag_Square_Report:
                HTTP_URL =HttpConstant.BASE_URL + HttpConstant.SQUARE_REPORT;
                break;
            case Http_Tag_Square_Forward:
                HTTP_URL =HttpConstant.BASE_URL + HttpConstant.SQUARE_FORWARD;
                break;
            case Http_Tag_Square_Reply_List:
                // Second-level replies come from their own path, separate from the detail call
                // that returns the first-level comment list.
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_REPLY_LIST;
                break;

            case Http_Tag_User_Collect:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_COLLECT;
                break;
            case Http_Tag_User_Collect_Cancel:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_COLLECT_CANCEL;
                break;
            case Http_Tag_User_Collect_Cancel_More:
                // Same result as the single cancel case, BASE_URL followed by user/uncollect.
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_COLLECT_CANCEL;
                break;
            case Http_Tag_Square_Anonymous:
                // This case, not the anonymity list tag, is the one that reaches square/anonymous.
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_ANONYMOUS;
                break;

            case Http_Tag_User_Message:
                // Gives BASE_URL followed by user/myMessage, while the system message tag below
                // gets user/message, a different path.
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_MESSAGE;
                break;

            case Http_Tag_User_Message_Forward:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_MESSAGE_FORWARD;
                break;

            case Http_Tag_User_Message_Comment:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_MESSAGE_COMMENT;
                break;

            case Http_Tag_User_Message_Like:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_MESSAGE_LIKE;
                break;

            case Http_Tag_User_Message_System:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_MESSAGE_SYSTEM;
                break;

            case Http_Tag_User_Recommend:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_MESSAGE_RECOMMEND;
                break;

            case Http_Tag_User_Message_Remind:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_MESSAGE_REMIND;
                break;

            case Http_Tag_User_Message_Read:
                // Marking a system message read uses user/readMessage, separate from the
                // user/message list path.
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_MESSAGE_SYSTEM_READ;
                break;

            case Http_Tag_User_Dynamic:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_DYNAMIC_LIST;
                break;

            case Http_Tag_Upload_Image:
                // The one case built on UPDATE_URL, yielding UPDATE_URL followed by api/upload.
                HTTP_URL = HttpConstant.UPDATE_URL + HttpConstant.UPDATE_IMAGE_FILE;
                break;

            case Http_Tag_User_Collect_List:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.USER_COLLECT_LIST;
                break;
            case Http_Tag_Square_Dynamic_Delete:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SQUARE_DYNAMIC_DELETE;
                break;
            case Http_Tag_Invite_Info:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.INVITE_INFO;
                break;
            case Http_Tag_Invite_Detail:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.INVITE_DETAIL;
                break;
            case Http_Tag_Gift_Get:
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.GIFT_GET;
                break;
            case Http_Tag_Share_Task:
                // Share task is the last case, and the switch has no default branch, so only the
                // cases above can change the empty starting value.
                HTTP_URL = HttpConstant.BASE_URL + HttpConstant.SHARE_TASK;
                break;

        }
        // The URL is returned as built, with no query string; any params are attached later by the
        // repository's OkGo request.
        return HTTP_URL;
    }
}
