/*
 * Runs the vote screen on the pair that VoteViewManager holds: onCreate asks for a first pair
 * without voting, each image tap sends a vote for the tapped work and asks for the next pair, and
 * showPair redraws the screen on the main thread once a load finishes.
 */
package com.melnetor.beautycontest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.camera.stylish.R;
import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.beautycontest.voteview.VoteViewManager;
import com.stylish.stycam.BaseActivity;
import com.ufotosoft.common.utils.image.ImageUrlResolver;

import java.util.List;

/**
 * Shows two works side by side; tapping one votes for it over the other and shows the next pair.
 */
public class VoteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView leftImage;
    private ImageView rightImage;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote);
        ((TextView) findViewById(R.id.wu)).setText(R.string.text_bct_vote);
        findViewById(R.id.en).setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.vote_left);
        rightImage = (ImageView) findViewById(R.id.vote_right);
        messageText = (TextView) findViewById(R.id.vote_message);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        // A null winner and loser make voteAndLoad skip the vote and only load a pair.
        VoteViewManager.voteAndLoad(null, null, showPair);
    }

    private final Runnable showPair = new Runnable() {
        @Override
        public void run() {
            // A load can finish after the activity has begun closing; its views are then left
            // alone.
            if (isFinishing()) {
                return;
            }
            List<DetailWorkInfo> pair = VoteViewManager.getPair();
            // Fewer than two works, including the empty list left by a failed load, shows only the
            // message view.
            boolean enough = pair.size() >= 2;
            messageText.setVisibility(enough ? View.GONE : View.VISIBLE);
            leftImage.setVisibility(enough ? View.VISIBLE : View.GONE);
            rightImage.setVisibility(enough ? View.VISIBLE : View.GONE);
            if (enough) {
                Glide.with(getApplicationContext()).load(ImageUrlResolver.resolve(pair.get(0).getImgUrl(), getApplicationContext()))
                        .placeholder(R.drawable.t8).into(leftImage);
                Glide.with(getApplicationContext()).load(ImageUrlResolver.resolve(pair.get(1).getImgUrl(), getApplicationContext()))
                        .placeholder(R.drawable.t8).into(rightImage);
            }
        }
    };

    @Override
    public void onClick(View v) {
        List<DetailWorkInfo> pair = VoteViewManager.getPair();
        if (v.getId() == R.id.en) {
            finish();
        } else if (pair.size() >= 2) {
            // A tap on the right image gives winner 1 and loser 0; any id other than vote_left
            // counts as the right image.
            int winner = v.getId() == R.id.vote_left ? 0 : 1;
            VoteViewManager.voteAndLoad(pair.get(winner), pair.get(1 - winner), showPair);
        }
    }
}
