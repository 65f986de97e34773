/*
 * Renders a questionnaire-expiry notice as a chat row and opens the questionnaire's detail page
 * when the row is tapped. newView inflates the row layout and caches its child views in a
 * ViewHolder stored as the view's tag. bindView reads that holder back and fills it from the
 * message's parsed expiry extra, and onItemClick builds a detail URL from the same extra. The
 * Context saved in newView is the one onItemClick launches the web page with, so a click relies on
 * newView having run on this provider first.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.im.myplugin.QuestionnairePlugin;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The tag binds this provider to GrpQnrExpireMessage and switches off the portrait and the
 * name-prefixed summary for these rows.
 */
@ProviderTag(messageContent = GrpQnrExpireMessage.class, showPortrait = false, showSummaryWithName = false)
public class GrpQnrExpireMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpQnrExpireMessage> {

    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        // Inflating with a null parent means the layout's root layout params are not resolved
        // against viewGroup.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_qnrexpire, null);
        ViewHolder holder = new ViewHolder();
        holder.imgQuestionnaire = (ImageView) view.findViewById(R.id.img_questionnaire);
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.txtQuestionnaireDescription = (TextView) view.findViewById(R.id.txt_questionnaire_description);
        holder.rltContainer = (RelativeLayout) view.findViewById(R.id.rlt_container);
        // bindView depends on this tag: it casts getTag() back to ViewHolder instead of searching
        // the view tree again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, GrpQnrExpireMessage grpQnrExpireMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        GrpQnrExpireMessage.QnrExpireMsgDataExtra qnrExpireDataExtra = grpQnrExpireMessage.getQnrExpireMsgDataExtra();
        if (qnrExpireDataExtra != null) {
            holder.imgQuestionnaire.setImageResource(R.drawable.questionnaire_thumbnails);
            holder.txtQuestionnaireDescription.setText(qnrExpireDataExtra.questionnaireTitle);
            // The title joins the message text and the expiry date with one space, so message
            // "Expires" and expireDate "X" display "Expires X".
            holder.txtTitle.setText(String.format("%s %s",grpQnrExpireMessage.getMessage(),qnrExpireDataExtra.expireDate));
        }
        // The left bubble is applied whatever the message direction, and whether or not the extra
        // was present.
        holder.rltContainer.setBackgroundResource(R.drawable.rc_ic_bubble_left);
    }

    @Override
    public Spannable getContentSummary(GrpQnrExpireMessage grpQnrExpireMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, GrpQnrExpireMessage grpQnrExpireMessage, final UIMessage uiMessage) {
        // The returned URL carries one %s for the questionnaire id; String.format below fills it,
        // so an id of 42 yields detailId=42 in the opened page.
        String URL = QuestionnairePlugin.getUrlQuestionnaire("/portal/questionnaire/index.html?detailId=%s#/main/detail");
        GrpQnrExpireMessage.QnrExpireMsgDataExtra dataExtra = grpQnrExpireMessage.getQnrExpireMsgDataExtra();
        if (dataExtra != null && dataExtra.questionnaireId != null) {
            URL = String.format(URL, dataExtra.questionnaireId);
            // The page title comes from the questionnaire string resource; the "Y" flag is handed
            // to BaseOpenNetViewActivity as is.
            BaseOpenNetViewActivity.startActivity(mContext, URL, Utils.getString(R.string.questionnaire), "Y");
        }
    }

    class ViewHolder {
        ImageView imgQuestionnaire;
        TextView txtTitle;
        TextView txtQuestionnaireDescription;
        RelativeLayout rltContainer;
    }
}
