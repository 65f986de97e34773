/*
 * Renders a group questionnaire release as a chat bubble and opens the questionnaire detail page
 * on tap. newView inflates the row and stores a ViewHolder of its title, thumbnail and description
 * views as the view's tag. bindView reads the parsed release extra from GrpQnrMessage into those
 * views and picks a left or right bubble by message direction. onItemClick builds the detail URL
 * from the same extra's questionnaireId and starts BaseOpenNetViewActivity with the Context kept
 * from newView, so newView must have run on this provider before a click is handled.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.im.myplugin.QuestionnairePlugin;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Only messageContent is set, so portrait and summary display follow the tag's defaults.
 */
@ProviderTag(messageContent = GrpQnrMessage.class)
public class GrpQnrMsgItemProvider extends IContainerItemProvider.MessageProvider<GrpQnrMessage> {

    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        // With a null parent the inflated root is not attached and its layout params are not
        // resolved against viewGroup.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_grpqnr, null);
        ViewHolder holder = new ViewHolder();
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.imageQuestionnare = (ImageView) view.findViewById(R.id.img_questionnaire);
        holder.txtDescriptionl = (TextView) view.findViewById(R.id.txt_questionnaire_description);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, GrpQnrMessage grpQnrMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Null when the operation was not a release or parsing failed; the row is then cleared.
        GrpQnrMessage.ReleaseQuestionnaireDataExtra releaseQuestionnaireDataExtra = grpQnrMessage.getReleaseQuestionnaireDataExtra();
        if (releaseQuestionnaireDataExtra != null) {
            holder.txtTitle.setText(releaseQuestionnaireDataExtra.questionnaireTitle);
            holder.txtDescriptionl.setText(releaseQuestionnaireDataExtra.questionnaireDescription);
            holder.imageQuestionnare.setImageResource(R.drawable.questionnaire_thumbnails);
        } else {
            holder.txtTitle.setText("");
            holder.txtDescriptionl.setText("");
            holder.imageQuestionnare.setImageDrawable(null);
        }
        // Received messages get the left bubble and sent ones the right; any other direction
        // leaves the background as it was.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            view.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            view.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    @Override
    public Spannable getContentSummary(GrpQnrMessage grpQnrMessage) {
        // No spannable summary is offered here; GrpQnrMessage builds its own plain-text one.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, GrpQnrMessage grpQnrMessage, final UIMessage uiMessage) {

        // The single %s takes the questionnaireId below, so an id of 7 becomes detailId=7.
        String URL = QuestionnairePlugin.getUrlQuestionnaire("/portal/questionnaire/index.html?detailId=%s#/main/detail");
        GrpQnrMessage.ReleaseQuestionnaireDataExtra releaseQuestionnaireDataExtra = grpQnrMessage.getReleaseQuestionnaireDataExtra();
        // With no parsed extra the tap does nothing.
        if (releaseQuestionnaireDataExtra != null && releaseQuestionnaireDataExtra.questionnaireId != null) {
            URL = String.format(URL, releaseQuestionnaireDataExtra.questionnaireId);
            BaseOpenNetViewActivity.startActivity(mContext, URL, Utils.getString(R.string.questionnaire), "Y");
        }
    }

    /**
     * Child views looked up once in newView and reused by every bindView on the same row.
     */
    public class ViewHolder {
        TextView txtTitle;
        ImageView imageQuestionnare;
        TextView txtDescriptionl;
    }
}
