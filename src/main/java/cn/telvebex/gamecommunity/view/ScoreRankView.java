/*
 * Displays the player's score and rank above a leaderboard list and offers it as a dialog.
 * getInstance inflates the layout whose root is this view, initView fills the summary line and the
 * score list, and showAsDialog wraps the view in an AlertDialog. Closing the dialog releases the
 * list adapter.
 */
package cn.telvebex.gamecommunity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.adapter.ScoreListAdapter;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class ScoreRankView extends LinearLayout{

    private ScoreListAdapter mAdapter;
    private Context mContext;

    public ScoreRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ScoreRankView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The cast works only because the inflated layout's root element is a ScoreRankView; inflating
     * with no parent lets the view later be placed in a dialog.
     */
    public static ScoreRankView getInstance(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ScoreRankView) inflater.inflate(ResourcesUtil.getLayout("gc_view_score_rank"), null);
    }

    /**
     * Replaces {0} with the score and {1} with the rank, each wrapped in a colored font tag and
     * rendered as HTML. For example, score 120 and rank 5 become two colored numbers inside the
     * template text. A null myScore leaves the summary text untouched.
     */
    public void initView(Context context, List<Score> scores, Score myScore) {
        mContext = context;
        TextView tvMyScore = (TextView) findViewById(ResourcesUtil.getId("gcTvScoreRank"));
        if (myScore != null) {
            String scoreTitle = context.getString(ResourcesUtil.getString("gc_leaderboard_score_rsp"));
            scoreTitle = scoreTitle.replace("{0}", "<font color='#4996C8'>" + myScore.getScore() + "</font>");
            scoreTitle = scoreTitle.replace("{1}", "<font color='#4996C8'>" + myScore.getRank() + "</font>");
            tvMyScore.setText(Html.fromHtml(scoreTitle));
        }
        ListView lvScore = (ListView) findViewById(ResourcesUtil.getId("gcLvScore"));
        mAdapter = new ScoreListAdapter(context);
        // Rank icons are turned off and the header is shown at once, because the scores are passed
        // in already loaded.
        mAdapter.setShowRankIcon(false);
        mAdapter.setItems(scores);
        mAdapter.setShowHeader(true);
        lvScore.setAdapter(mAdapter);
    }

    /**
     * Should follow initView so that mAdapter exists. The positive button opens the leaderboard in
     * the community activity, reusing it if it is already on top. The negative button only
     * dismisses the dialog, and any error while building or showing it is printed instead of
     * thrown.
     */
    public void showAsDialog() {
        try {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(ResourcesUtil.getString("gc_leaderboard_score_rsp_title"))
                    .setPositiveButton(mContext.getString(ResourcesUtil.getString("gc_leaderboard_score_rsp_more")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(mContext,CommunityActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("DefaultFunctionKey", "LEADERBOARD");
                            mContext.startActivity(intent);
                        }
                    })
                    .setNegativeButton(mContext.getString(ResourcesUtil.getString("gc_dialog_cancel")), null)
                    .setView(this)
                    .create();
            dialog.show();
            // The adapter is released on every dismissal, whichever button or action closed the
            // dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (mAdapter != null) {
                        mAdapter.release();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
