// Stand-in for Twitter Kit's tweet composer: the user tweets the text and image, and the result goes out as the kit's broadcast.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    static final String PREFIX = "com.twitter.sdk.android.tweetcomposer.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView user = new TextView(this);
        user.setText("@" + intent.getStringExtra("user_name"));
        final EditText text = new EditText(this);
        text.setText(intent.getStringExtra("text"));
        TextView image = new TextView(this);
        image.setText(String.valueOf(intent.getParcelableExtra("image")));
        Button tweet = new Button(this);
        tweet.setText("发推");
        // Only whether an image was given decides the result: UPLOAD_SUCCESS with one,
        // UPLOAD_FAILURE without. The kit uploads the tweet and broadcasts what the upload
        // returned.
        tweet.setOnClickListener(v -> finish(intent.getParcelableExtra("image") != null ? "UPLOAD_SUCCESS" : "UPLOAD_FAILURE"));
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish("TWEET_COMPOSE_CANCEL"));
        layout.addView(user);
        layout.addView(text);
        layout.addView(image);
        layout.addView(tweet);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void finish(String action) {
        sendBroadcast(new Intent(PREFIX + action).setPackage(getPackageName()));
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            // With no session set, this fails on getUserName, whereas the kit rejects a null
            // session with its own exception.
            return new Intent(context, ComposerActivity.class).putExtra("user_name", session.getUserName())
                    .putExtra("image", image).putExtra("text", text);
        }
    }
}
