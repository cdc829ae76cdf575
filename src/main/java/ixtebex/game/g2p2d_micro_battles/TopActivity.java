/*
 * The first menu: one button opens the single player screen and the other opens BluetoothDemo for
 * a game between two devices. This screen is not finished when it opens them, so back returns
 * here.
 */
package ixtebex.game.g2p2d_micro_battles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class TopActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_top);
        findViewById(R.id.bt_oneplay).setOnClickListener(this);
        findViewById(R.id.bt_twoplay).setOnClickListener(this);
    }
    /**
     * The click is dispatched by view id, so clicks from any other view do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_oneplay:
                Intent intent = new Intent(this, OnePlayerActivity.class);
                startActivity(intent);

                break;
            case R.id.bt_twoplay:
                Intent intent2 = new Intent(this, BluetoothDemo.class);
                startActivity(intent2);
                break;
        }
    }
}
