/*
 * Fragment page describing one ReleasedNodeType, or the hub when the type is null. newInstance
 * stores the type in the arguments and onCreate reads it back. onCreateView binds the views and
 * fills an image, a name, an optional manual link when a supportdoc_ string resource exists, and a
 * description. In the description an embedded link marker becomes a clickable span that starts an
 * activity by class name. The unbinder kept from onCreateView is released in onDestroyView.
 */
package com.solvonor.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norletra.android.R;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.fragments.VisibleStateListeningEventBusFragment;
import com.solvonor.android.utils.Utils;

import timber.log.Timber;

import java.util.Locale;

public class NodeTypeInfoActivityFragment extends VisibleStateListeningEventBusFragment {


    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String NODE_TYPE = "node_type";

    @BindView(R.id.nodeTypeImageView)
    ImageView nodeTypeImageView;
    @BindView(R.id.nodeNameTextView)
    TextView nodeNameTextView;

    @BindView(R.id.descTextView)
    TextView descTextView;
    @BindView(R.id.manual_TextView)
    TextView manual_TextView;

    private ReleasedNodeType nodeType;
    private Unbinder unbinder;

    /**
     * Builds the description text. The resource name is desc_ plus the lower-cased enum name, so a
     * type named T_2 looks up desc_t_2. With a null type the literal "desc_hub" is itself the text
     * and is not looked up. When the resource is missing it logs, finishes the host activity and
     * returns null.
     */
    private SpannableString getText() {
        String description = "desc_hub";
        if (nodeType != null) {
            int resourceId = getResources().getIdentifier("desc_" + nodeType.name().toLowerCase(Locale.ROOT), "string", getContext().getPackageName());
            if (resourceId == 0) {
                Utils.logNonFatal(nodeType.name() + " Device definition not yet defined");
                getActivity().finish();
                return null;
            }
            description = getResources().getString(resourceId);
        }
        // Text of the form "...link_<class name>_end" gets a clickable span that opens that activity
        final int indexOf = description.indexOf("link_");
        SpannableString ss = new SpannableString(description);
        if (indexOf > -1) {
            final String textBeforeLink = description.substring(0, indexOf);
            // The class name is the text between the first "link_" and the first "_end" with
            // "link_" removed, so "See link_com.x.Foo_end" yields "com.x.Foo".
            final String linkedActivityName = description.substring(description.indexOf("link_", 0), description.indexOf("_end", 0)).replace("link_", "");
            // Only the text before the marker is kept, so anything after "_end" is not shown.
            ss = new SpannableString(textBeforeLink);
            Timber.d(linkedActivityName);
            // The span runs from offset length-5 up to, but not including, length-1 of the kept
            // text. For "Open here " (length 10) that is offsets 5 to 9, the word "here".
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        // The name must be a fully qualified class name; when no such class exists
                        // the tap only prints the stack trace.
                        Class<? extends AppCompatActivity> aClass = (Class<? extends AppCompatActivity>) Class.forName(linkedActivityName);
                        startActivity(new Intent(getActivity(), aClass));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }, textBeforeLink.length() - 5, textBeforeLink.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ss;
    }

    /**
     * Picks the image, name and manual resource from the node type, or hub defaults when the type
     * is null. The manual resource keeps the enum name's case, for example supportdoc_T_2, unlike
     * the lower-cased desc_ names.
     */
    private void initViews() {
        int resId;
        final int resourceId;
        String name;
        if (nodeType != null) {
            resId = nodeType.getStaticDrawableResource();
            name = nodeType.getName();
            resourceId = getResources().getIdentifier("supportdoc_" + nodeType.name(), "string", getContext().getPackageName());
        } else {
            resId = R.drawable.ic_static_hub;
            name = getString(R.string.hub);
            resourceId = getResources().getIdentifier("supportdoc_HUB", "string", getContext().getPackageName());
        }
        nodeTypeImageView.setVisibility(View.VISIBLE);
        nodeTypeImageView.setImageResource(resId);
        nodeNameTextView.setText(name);

        // The manual view stays in its layout state unless the supportdoc_ string exists. On a
        // tap, that string's value is appended to a document viewer address and opened with
        // ACTION_VIEW.
        if (resourceId != 0) {
            manual_TextView.setVisibility(View.VISIBLE);
            manual_TextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://docs.google.com/gview?embedded=true&url=" + getResources().getString(resourceId))));
                }
            });
        }

        // LinkMovementMethod lets the ClickableSpan built in getText receive taps.
        descTextView.setMovementMethod(LinkMovementMethod.getInstance());
        descTextView.setText(getText());


    }

    public static NodeTypeInfoActivityFragment newInstance(ReleasedNodeType nodeType) {
        Bundle args = new Bundle();
        args.putSerializable(NODE_TYPE, nodeType);
        NodeTypeInfoActivityFragment fragment = new NodeTypeInfoActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty public constructor lets the system recreate the fragment; the type then comes back
     * from the saved arguments.
     */
    public NodeTypeInfoActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nodeType = (ReleasedNodeType) getArguments().getSerializable(NODE_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_node_type_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so the fragment does not hold them after its view is gone.
        unbinder.unbind();
    }
}
