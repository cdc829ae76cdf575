/*
 * Shows the single player start screen. Its play button opens GameActivity with command "oneplay"
 * and then finishes this screen, so leaving the game does not come back here but to whatever
 * screen lies beneath.
 */
package ixtebex.game.g2p2d_micro_battles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class OnePlayerActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_one_player);
        findViewById(R.id.bt_play).setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_play:
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("command", "oneplay");
                startActivity(intent);
                finish();
                break;
        }
    }
}
