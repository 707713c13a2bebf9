/*
 * Pages through system messages and marks single messages read, reporting to a
 * MessageSystemListView. Both requests pass this presenter as the callback, and the results arrive
 * in the three-argument callbacks along with the request params. Those callbacks read the "page"
 * param to decide whether a failure or an empty result shows a full-screen empty state (first
 * page) or a load-more result (later pages). A successful read also posts an EventBus event so
 * other listeners can react.
 */
package com.mg.aldwebsite.ui.app.presenter

import android.content.Intent

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareOperateBean
import com.solmera.data.model.user.UserSystemMessageBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.app.view.MessageSystemListView
import com.mg.aldwebsite.utils.PreferenceUtils

import org.greenrobot.eventbus.EventBus

class MessageSystemListPresenter(mView: MessageSystemListView) : BasePresenter<MessageSystemListView>(mView){

    /**
     * The page is sent as text, and the callbacks parse it back from the same params map, so only
     * page 1 or a missing page counts as the first load.
     */
    fun getSystemMessageList(page : Int) {
        val params : MutableMap<String, String> = mutableMapOf()
        params["page"] = page.toString()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())

        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_System, UserSystemMessageBean::class.java, this)
    }

    /**
     * The request carries the token and id but no uid, and its reply is parsed as
     * SquareOperateBean.
     */
    fun read(id : String) {
        val params : MutableMap<String, String> = mutableMapOf()
        params["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        params["id"] = id

        AppCompatRepository().doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Read, SquareOperateBean::class.java, this)
    }

    /**
     * Only error codes -1 and -2 lead to a view call, NetEmpty and ServerErrorEmpty respectively.
     * Any other code on this tag gets only the base class handling.
     */
    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: MutableMap<String, String>, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when(apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_System -> {
                if(errorCode == -1) {
                    val page = params["page"]?.toInt()
                    if(page == null || page == 1) {
                        getMvpView().loadDataFail(EmptyEnum.NetEmpty)
                    } else {
                        getMvpView().loadMoreFail()
                    }
                } else if(errorCode == -2){
                    val page = params["page"]?.toInt()
                    if(page == null || page == 1) {
                        getMvpView().loadDataFail(EmptyEnum.ServerErrorEmpty)
                    } else {
                        getMvpView().loadMoreFail()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * This overload receives the params of the original request, which are needed to read back the
     * page and the message id.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        apiTag?.let {
            when(it) {
                InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_System -> {
                    val bean = modelRes?.data as? UserSystemMessageBean
                    val page = params["page"]?.toInt()
                    // A reply counts as a result only when the bean, its list and dataX are all
                    // non-null.
                    if(bean != null && bean.list != null && bean.list.dataX != null) {
                        getMvpView().loadSystemListSuccess(bean.list.dataX)
                    } else {
                        // The first page shows the empty view, later pages just receive an empty list
                        if(page == null || page == 1) {
                            getMvpView().loadDataFail(EmptyEnum.ContentEmpty)
                        } else {
                            getMvpView()?.loadSystemListSuccess(ArrayList())
                        }
                    }
                }
                InterfaceConfig.HttpHelperTag.Http_Tag_User_Message_Read -> {
                    // The id comes back from the params that read() sent, not from the response.
                    getMvpView().onReadSuccess(params["id"])
                    EventBus.getDefault().post(Intent("ACTION_EVENT_BUS_APP_SYSTEM_MESSAGE_READ"))
                }
                else -> {}
            }
        }
    }

    /**
     * Left empty; this presenter handles its responses in the overload above that takes params.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }
}
