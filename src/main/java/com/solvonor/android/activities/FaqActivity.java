/*
 * Loads a plain-text FAQ from the app assets on a background thread and shows it as a list of
 * questions whose answers expand on tap. The asset name comes from the optional topic extra, and
 * parsing fills the shared faqs map, keyed by question in file order. When parsing ends, whether
 * it worked or not, the worker posts WHAT_UPDATE_UI to myHandler. On the activity's thread that
 * hides the progress bar and attaches a FaqAdapter over the map. A tap toggles the answer inside
 * the tapped row only.
 */
package com.solvonor.android.activities;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletra.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class FaqActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  public static final String FAQ_TOPIC = "faq_topic";
  @BindView(R.id.faqList) ListView faqListView;
  @BindView(R.id.progressBar) ProgressBar progressBar;
  /**
   * Filled by the loader thread, then read on the activity's thread once the update message
   * arrives. Insertion order sets the display order.
   */
  LinkedHashMap<String, String> faqs = new LinkedHashMap<>();
  private String faqTopic;
  /**
   * Built with the no-argument constructor while the activity is being constructed, so messages
   * are handled on the main thread, where updateUi has to touch views.
   */
  private Handler myHandler = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      if (msg.what == WHAT_UPDATE_UI) {
        updateUi();
      }
    }
  };

  private void loadFaq(final String faqFileName) {
    Thread t = new Thread(new Runnable() {

      // A null question means the answer lines came before any question, and those lines are
      // dropped. A repeated question replaces the earlier answer but keeps its first position.
      private void addQuestion(String question, String answer) {
        if (question != null) {
          faqs.put(question, answer);
        }
      }

      @Override
      public void run() {
        long start = System.currentTimeMillis();
        AssetManager assetManager = getAssets();
        try (InputStream inputStream = assetManager.open(faqFileName)) {
          BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
          String line;
          String question = null;
          StringBuilder answerBuilder = new StringBuilder();
          while ((line = br.readLine()) != null) {
            // Any line ending in "?" after trimming starts a new entry, and the previous question
            // is saved with the lines gathered since. Example: lines "What is it?", "A hub.",
            // "Why?", "Speed." give "What is it?" mapped to "A hub.\n" and "Why?" mapped to
            // "Speed.\n".
            if (line.trim().endsWith("?")) {
              addQuestion(question, answerBuilder.toString());
              answerBuilder.setLength(0);
              question = line;
            } else {
              answerBuilder.append(line).append("\n");
            }
          }
          // Flushes the last entry; a trailing question with no answer lines is not added.
          if (question != null && answerBuilder.length() > 0) {
            addQuestion(question, answerBuilder.toString());
          }
          br.close();
          Timber.d("Parse Time: " + (System.currentTimeMillis() - start));
          myHandler.sendEmptyMessage(WHAT_UPDATE_UI);
        } catch (IOException e) {
          e.printStackTrace();
          // The UI update still runs after a read error, so the spinner hides and whatever was
          // parsed, possibly nothing, is shown.
          myHandler.sendEmptyMessage(WHAT_UPDATE_UI);
        }
      }
    });
    t.start();
  }

  private void updateUi() {
    progressBar.setVisibility(View.GONE);
    faqListView.setAdapter(new FaqAdapter(faqs, LayoutInflater.from(this)));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_faq);
    ButterKnife.bind(this);
    faqListView.setOnItemClickListener(this);
    faqTopic = getIntent().getStringExtra(FAQ_TOPIC);
    // A topic of "Lights" loads "lights-FAQ.txt"; without a topic a fixed default asset is used.
    String faqFileName = faqTopic == null ? "WiZNAPPWriteup-FAQ.txt" : faqTopic.toLowerCase() + "-FAQ.txt";
    loadFaq(faqFileName);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_faq, menu);
    return true;
  }

  @Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    TextView answerTextView = (TextView) view.findViewById(R.id.answerTextView);
    TextView questionTextView = (TextView) view.findViewById(R.id.questionTextView);
    // Only the tapped row's views change, and getView hides the answer again whenever that row is
    // rebound.
    if (answerTextView.getVisibility() == View.GONE) {
      answerTextView.setVisibility(View.VISIBLE);
      questionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_expanded), null);
    } else {
      answerTextView.setVisibility(View.GONE);
      questionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_collapsed), null);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();
    // The settings item is consumed without any further action.
    if (id == R.id.action_settings) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    Toolbar toolbar = getToolbar();
    if (faqTopic != null && toolbar != null) {
      toolbar.setSubtitle(faqTopic);
    }
  }

  private class FaqAdapter extends BaseAdapter {
    private LinkedHashMap<String, String> faqs;
    private LayoutInflater inflater;

    /* Faqs have to be key-value where key has to be "Question" and answer is the "value" */
    public FaqAdapter(LinkedHashMap<String, String> faqs, LayoutInflater from) {
      this.faqs = faqs;
      this.inflater = from;
    }

    /**
     * A position maps to a key through the map's insertion order.
     */
    private String getKey(int pos) {
      return (String) faqs.keySet().toArray()[pos];
    }

    @Override public int getCount() {
      return faqs.size();
    }

    @Override public String getItem(final int position) {
      return faqs.get(getKey(position));
    }

    @Override public long getItemId(final int position) {
      return position;
    }

    @Override public View getView(final int position, View view, final ViewGroup parent) {
      if (view == null) {
        view = inflater.inflate(R.layout.adapter_faq, null);
      }
      TextView questionTextView = (TextView) view.findViewById(R.id.questionTextView);
      TextView answerTextView = (TextView) view.findViewById(R.id.answerTextView);
      // Every bind starts collapsed, so a recycled row does not keep showing the previous answer.
      answerTextView.setVisibility(View.GONE);
      // Both texts are rendered as HTML, so markup in the asset file is interpreted rather than
      // shown as typed.
      questionTextView.setText(Html.fromHtml(getKey(position)));
      questionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_collapsed), null);
      answerTextView.setText(Html.fromHtml(getItem(position)));
      return view;
    }
  }

  /**
   * Message code shared by the loader thread and myHandler.
   */
  private static final int WHAT_UPDATE_UI = 100;
}
