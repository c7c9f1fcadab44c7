// Stand-in for the remote-assistance module's entry screen (a service that drives another
// machine; not rebuilt): a plain screen that shows the account ("acco", the login reply) and the
// company pattern ("pattern") it was opened with, and a back button.
package aldaza.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text = new TextView(this);
        text.setText("远程协助\n" + getIntent().getStringExtra("acco") + "\npattern: " + getIntent().getStringExtra("pattern"));
        root.addView(back);
        root.addView(text);
        setContentView(root);
    }
}
