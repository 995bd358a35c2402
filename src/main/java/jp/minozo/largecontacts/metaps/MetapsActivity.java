/*
 * Screen where the user spends reward points to postpone ads. Points are stored through SPHandler:
 * the Metaps offer wall earns them through the retrieve callback, and the extend button spends
 * NEEDED_POINT of them while MetapsUtils pushes the ad-free date a month further out. onResume
 * initializes the SDK with this activity as receiver and requests an install report. Every change
 * to points or period ends in showPoints, which redraws the date and balance and shows the extend
 * button only while the balance covers the cost.
 */
package jp.minozo.largecontacts.metaps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.minozo.largecontacts.R;
import jp.minozo.largecontacts.SettingsCharActivity;
import jp.minozo.largecontacts.util.SPHandler;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

public class MetapsActivity extends Activity implements Receiver {

    //広告の期間を延長するのに必要なポイント
    private final static int NEEDED_POINT = 50;

    private TextView mTextViewPeriod;
    private TextView mTextViewYourPoints;
    private Button mButtonExtend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature has to be requested before setContentView, and its layout can
        // be set only after that call.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_metaps);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

        ((LinearLayout)findViewById(R.id.linearLayoutBack)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textViewTitle)).setText(R.string.ad_setting);

        mTextViewPeriod = (TextView)findViewById(R.id.textViewPeriod);
        mTextViewYourPoints = (TextView)findViewById(R.id.textViewYourPoints);
        mButtonExtend = (Button)findViewById(R.id.buttonExtend);
        // The button is shown only when showPoints found at least NEEDED_POINT points; e.g. 70
        // points become 20, and the following showPoints hides the button again.
        findViewById(R.id.buttonExtend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //期間を延長する
                MetapsUtils.extend(MetapsActivity.this);
                // マイナスのインセンティブを付与する
                SPHandler.getInstance(MetapsActivity.this).addPoints(-NEEDED_POINT);
                //ユーザーに反映する
                showPoints();
            }
        });
        findViewById(R.id.buttonGoMetaps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Factory.launchOfferWall(MetapsActivity.this, null, "シナリオ");
            }
        });
        findViewById(R.id.buttonMarket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=jp.minozo.largecontacts.pro"));
                startActivity(intent);
            }
        });


        // Tapping the points area asks the SDK for pending rewards again and then redraws;
        // failures are only printed, so the redraw still happens.
        findViewById(R.id.linearLayoutPoints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Factory.runInstallReport();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                showPoints();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        try{
            // Passing this as the receiver routes reward callbacks to retrieve; any exception is
            // swallowed so that the points are still shown.
            Factory.initialize(this,this,"YOUR_METAPS_APP_ID",0);
            Factory.runInstallReport();
        }catch (Exception e){

        }

        showPoints();
    }


    public void onClick(View view){

        if(view.getId() == R.id.textViewBack){
            finish();
        }else if(view.getId() == R.id.textViewSetting){
            Intent intent = new Intent(this, SettingsCharActivity.class);
            startActivity(intent);
        }
    }


    /**
     * SDK callback for an earned reward: adds the amount to the stored balance, redraws, and
     * returns true to accept it.
     */
    @Override
    public boolean retrieve(final int currencyAmount,final Offer offer) {
        //ポイントを付与する
        SPHandler.getInstance(this).addPoints(currencyAmount);
        //ユーザーに反映する
        showPoints();
		return true;
	}



    /**
     * Returns false and credits nothing when the SDK reports an error.
     */
    @Override
    public boolean finalizeOnError(final Offer offer) {
        //アロケーション失敗実装

        return false;
    }


    private void showPoints(){
        mTextViewPeriod.setText(MetapsUtils.period(this));
        int points = SPHandler.getInstance(this).getPoints();
        mTextViewYourPoints.setText(points + "pt");
        if(points < NEEDED_POINT){
            mButtonExtend.setVisibility(View.GONE);
        } else {
            mButtonExtend.setVisibility(View.VISIBLE);
        }
    }

    public void confirmResults(View view) {
        try {
            Factory.runInstallReport();
        } catch (final Exception e) {
        }
    }
}
