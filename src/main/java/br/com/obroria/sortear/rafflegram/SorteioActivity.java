/*
 * Runs a comment raffle for one post. It reads the post owner, the shortcode, the images and two
 * filter flags from the launching intent, then pages through the post's comments with Volley,
 * filling two parallel lists, comments and usernames. Each good page posts fetchRunnable on
 * fetchHandler, which builds the next page URL from endCursor and calls loadComments again. The
 * raffle button opens a countdown dialog and posts drawRunnable on drawHandler, which later picks
 * a random index into both lists and shows that commenter in a bottom sheet. Cancel and back
 * remove drawRunnable, so no winner appears.
 */
package br.com.obroria.sortear.rafflegram;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ui.screens.raffle.adapter.CommentAdapter;
import app.core.ui.screens.raffle.model.Comment;
import app.ui.DismissDialogListener;
import app.ui.SorteioCountdownTimer;

import br.com.obroria.sortear.R;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SorteioActivity extends AppCompatActivity {

    public CircleImageView profileImage;
    public TextView usernameText, commentsCountText, timerText,commentsLoadedText;
    public ImageView postImage, publicImage;
    public static CountDownTimer countDownTimer;
    public ExtendedFloatingActionButton raffleButton;
    public AlertDialog dialog;
    /**
     * Filled from intent extras and responses. removeMyUser and skipRepeatedUsers are compared
     * against the strings "true" and "false". endCursor holds the next page cursor, or "null" on
     * the last page, because org.json getString turns a JSON null into that text.
     */
    public String profilePicUrl, username, commentsCount, shortcode, endCursor, queryUrl, totalComments, imageUrl,
        removeMyUser, skipRepeatedUsers;
    /**
     * comments and usernames grow together: each accepted comment adds one entry to both at the
     * same index, and drawRunnable relies on this.
     */
    public List<Comment> comments = new ArrayList<>();
    public ArrayList<String> usernames;
    public RecyclerView commentsList;
    public CommentAdapter commentsAdapter;
    public String formattedTime;
    /**
     * Countdown length given to SorteioCountdownTimer and read by updateTimerText. It equals
     * DRAW_DURATION_MS (6000).
     */
    public long remainingMillis = 6000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorteio);
        usernames = new ArrayList<>();

        postImage = findViewById(R.id.idPublicacao);
        publicImage = findViewById(R.id.imagemPublic);
        usernameText = findViewById(R.id.idUsuario);
        commentsCountText = findViewById(R.id.quantComentarios);
        profileImage = findViewById(R.id.iv_adapter_user);
        commentsLoadedText = findViewById(R.id.contagemComentarios);
        raffleButton = findViewById(R.id.sortearNomes);




        loadingBar = findViewById(R.id.loadingComentarios);
        loadingBar.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // getExtras() is read with no null check, so the launching intent must carry these extras.
        // The two flags must also be non-null, since loadComments calls equals on them.
        profilePicUrl = intent.getExtras().getString("profile_pic_url_hd");
        username = intent.getExtras().getString("username");
        shortcode = intent.getExtras().getString("strRef");
        imageUrl = intent.getExtras().getString("imgDisplay_url");
        removeMyUser = intent.getExtras().getString("remover_meu_usuario");
        skipRepeatedUsers = intent.getExtras().getString("nao_repetir_user");

        // First page URL. The variables parameter is URL-encoded JSON with the shortcode, first
        // set to 48 comments per page, and an empty after cursor, which requests the opening page.
        queryUrl = AppController.baseUrl + "/graphql/query/?query_hash="
            + "bc3296d1ce80a24b1b6e40b1e72903f5&variables="
            + "%7B\"shortcode\"%3A\""
            + shortcode
            + "\"%2C\"first\"%3A48%2C\"after\"%3A\""
            + ""
            + "\"%7D";

        // Starts the asynchronous page chain. The images and click handlers below are set up while
        // the request is still in flight.
        loadComments();





        Picasso.get().load(imageUrl).into(postImage, null);
        Picasso.get().load(profilePicUrl).into(profileImage, null);
        usernameText.setText("@"+username);

        raffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No draw starts before a comment is accepted (see drawRunnable).
                if (usernames.isEmpty()) return;
                // Stamps the draw start that drawRunnable checks. The runnable fires after
                // DRAW_DURATION_MS (6000 ms) while the countdown dialog is shown.
                drawStartTime = System.currentTimeMillis();
                drawHandler.postDelayed(drawRunnable, DRAW_DURATION_MS);

                AlertDialog.Builder builder = new AlertDialog.Builder(SorteioActivity.this);

                View dialogLayout = getLayoutInflater().inflate(R.layout.my_dialogsorteio, null);

                builder.setView(dialogLayout);

                dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                timerText = dialogLayout.findViewById(R.id.time_sorteio);

                Button btnCancelar = dialogLayout.findViewById(R.id.cancelarSorteio);

                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Cancel stops the countdown and runs its finish step by hand. It then
                        // removes the pending drawRunnable, so no winner sheet opens after the
                        // dialog closes.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        drawHandler.removeCallbacks(drawRunnable);
                        dialog.dismiss();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Kept in the static field so the cancel button above can reach it. It ticks every
                // 1000 ms over remainingMillis.
                countDownTimer = new SorteioCountdownTimer(SorteioActivity.this, remainingMillis, 1000).start();


            }
        });

        publicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SorteioActivity.this, VisualraffleActivity.class);
                intent.putExtra("linkPublicacao", imageUrl);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows only the seconds part of remainingMillis, padded to two digits. For example, 6000
     * gives 6 and the text "06", and 65000 gives 65 % 60 = 5, so "05".
     */
    public static void updateTimerText(SorteioActivity activity) {
        int seconds = (int) ((activity.remainingMillis / 1000) % 60);

        activity.formattedTime = String.format(Locale.getDefault(), "%02d", seconds);

        activity.timerText.setText(activity.formattedTime);
    }

    @Override
    public void onBackPressed() {

        // dialog stays null until the raffle dialog or the no-comments dialog is built. When it is
        // set, any pending draw is dropped before leaving. finish() also ends the paging, because
        // fetchRunnable checks isFinishing.
        if (dialog != null) {
            drawHandler.removeCallbacks(drawRunnable);
            dialog.dismiss();
        }

        finish();
    }

    /**
     * Fetches one page and appends its accepted comments. On success it schedules fetchRunnable,
     * which fetches the next page, so the pages chain until end_cursor reads "null", a request
     * fails or the screen finishes.
     */
    public final void loadComments() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(queryUrl, null,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        JSONObject commentsObject = response.getJSONObject("data")
                            .getJSONObject("shortcode_media")
                            .getJSONObject("edge_media_to_parent_comment");


                        // count is the post's total comment count as text and is used as the "de"
                        // figure. It stays null until the first page parses, which the error
                        // listener tests.
                        totalComments = commentsObject.getString("count");

                        JSONObject pageInfo = commentsObject.getJSONObject("page_info");
                        endCursor = pageInfo.getString("end_cursor");

                        JSONArray edges = commentsObject.getJSONArray("edges");

                        for (int i = 0; i < edges.length(); i++) {
                            JSONObject edge = edges.getJSONObject(i);
                            JSONObject node = edge.getJSONObject("node");

                            String text = node.getString("text");
                            JSONObject owner = node.getJSONObject("owner");
                            String profilePicUrl = owner.getString("profile_pic_url");
                            String username = owner.getString("username");

                            Comment comment = new Comment(profilePicUrl, username, text);


                            //Removendo o username do usuario
                            if (removeMyUser.equals("true") && skipRepeatedUsers.equals("true")){
                                // The owner test uses exact equals, while containsUsername ignores
                                // case. So "Ana" and "ana" count as repeats, but only an exact
                                // match counts as the owner.
                                if (!(SorteioActivity.this.username.equals(username)) && !containsUsername(username)){
                                    comments.add(comment);
                                    usernames.add(username);
                                }

                            }else if (removeMyUser.equals("true") && skipRepeatedUsers.equals("false")){

                                if (!(SorteioActivity.this.username.equals(username))){
                                    comments.add(comment);
                                    usernames.add(username);
                                }

                            }else if (skipRepeatedUsers.equals("true") && removeMyUser.equals("false")){
                                if (!containsUsername(username)){
                                    comments.add(comment);
                                    usernames.add(username);
                                }

                            }else{
                                comments.add(comment);
                                usernames.add(username);
                            }



                        }

                        // The list view and a new adapter over the whole comments list are set up
                        // after each page. The view therefore shows every comment accepted so far.
                        commentsList =  findViewById(R.id.minhalista);
                        commentsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        commentsList.setHasFixedSize(true);
                        commentsAdapter = new CommentAdapter(comments , getApplicationContext());
                        commentsList.setAdapter(commentsAdapter);

                        // The item count is all accepted comments so far, not the page size. For
                        // example, 40 accepted out of 120 total shows "40 de 120".
                        commentsCount = String.valueOf(commentsAdapter.getItemCount());

                        commentsLoadedText.setText(formatNumber(Double.parseDouble(commentsCount)) + " de " + formatNumber(Double.parseDouble(totalComments)));
                        commentsCountText.setText(formatNumber(Double.parseDouble(commentsCount)) + " Comentários carregados");



                        // Stamps the time that fetchRunnable checks, then schedules the next page
                        // 2000 ms later. This post is what keeps the paging chain going.
                        lastFetchTime = System.currentTimeMillis();
                        fetchHandler.postDelayed(fetchRunnable, REFRESH_INTERVAL_MS);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // No next page follows, so the loading bar is hidden.
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure after at least one parsed page is treated as the end of the comments,
                // and both counters show the total as fully loaded. If no page was ever parsed,
                // the no-comments dialog appears instead, and DismissDialogListener handles its
                // button.
                if (totalComments != null){
                    commentsLoadedText.setText(formatNumber(Double.parseDouble(totalComments)) + " de " + formatNumber(Double.parseDouble(totalComments)));
                    commentsCountText.setText(formatNumber(Double.parseDouble(totalComments)) + " Comentários carregados");
                }else{

                    AlertDialog.Builder builder = new AlertDialog.Builder(SorteioActivity.this);

                    View dialogLayout = getLayoutInflater().inflate(R.layout.info_dialogsemc, null);

                    builder.setView(dialogLayout);

                    dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    Button btn_semcomentarios = dialogLayout.findViewById(R.id.btn_semcomentarios);
                    btn_semcomentarios.setOnClickListener(new DismissDialogListener(SorteioActivity.this));

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                loadingBar.setVisibility(View.GONE);


            }
        }) {


            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };


        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can change views directly.
        AppController.instance.addToRequestQueue(jsonObjReq);
    }

    /**
     * A case-insensitive linear search over usernames. With 500 accepted users, each new comment
     * costs up to 500 comparisons.
     */
    public boolean containsUsername(String username){
        for (int i = 0; i < usernames.size(); i++){
            if (usernames.get(i).toLowerCase().equals(username.toLowerCase())){
                return true;
            }
        }
        return false;
    }

    /**
     * Groups thousands and keeps at most two decimals, using the default locale's symbols. For
     * example, 1234 gives "1,234" in an English locale and "1.234" in a Brazilian one.
     */
    public static String formatNumber(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        return decimalFormat.format(number);
    }
    
    /**
     * The gap between page requests. lastFetchTime records when the last page was handled.
     */
    public long REFRESH_INTERVAL_MS = 2000;
    public long lastFetchTime = 0;
    public ProgressBar loadingBar;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to the
     * main thread's looper.
     */
    public Handler fetchHandler = new Handler();

    public Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            // A finishing screen (back pressed) loads no further page.
            if (isFinishing()) return;
            // The 500 ms slack lets a slightly early run still count. With lastFetchTime at 10000,
            // the check passes from 11501 on, while the post lands near 12000.
            if (System.currentTimeMillis() > lastFetchTime + REFRESH_INTERVAL_MS - 500) {
                // atualizar os comentarios
                if (!endCursor.equals("null")){
                    queryUrl = AppController.baseUrl + "/graphql/query/?query_hash=" +
                            "bc3296d1ce80a24b1b6e40b1e72903f5&variables=%7B\"shortcode\"%3A\""
                            + shortcode
                            + "\"%2C\"first\"%3A48%2C\"after\"%3A\""
                            + endCursor
                            + "\"}";
                    loadComments();
                } else {
                    commentsLoadedText.setText(formatNumber(Double.parseDouble(totalComments)) + " de " + formatNumber(Double.parseDouble(totalComments)));
                    commentsCountText.setText(formatNumber(Double.parseDouble(totalComments)) + " Comentários carregados");
                    loadingBar.setVisibility(View.GONE);
                }
                // Drops any further queued copy of this runnable. The next page posts a fresh one
                // from onResponse.
                fetchHandler.removeCallbacks(fetchRunnable);
            }
        }
    };


    public Handler drawHandler = new Handler();
    public long drawStartTime = 0;
    /**
     * Equal to remainingMillis, the countdown length shown in the dialog.
     */
    public long DRAW_DURATION_MS = 6000;

    public Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses the same 500 ms slack as fetchRunnable. With drawStartTime at 20000, the draw
            // runs from 25501 on.
            if (System.currentTimeMillis() > drawStartTime + DRAW_DURATION_MS - 500) {
                Random sortear = new Random();
                // nextInt needs a positive bound. The raffle button returns early on an empty
                // list, so size is at least 1 here. Each accepted entry has an equal chance; a
                // size of 4 gives indices 0 to 3.
                int indiceGanhador = sortear.nextInt(usernames.size());
                String usernameGanhador = usernames.get(indiceGanhador);

                // comments and usernames are parallel, so the drawn index also names the drawn
                // comment of usernameGanhador.
                Comment ganhador = comments.get(indiceGanhador);

                BottomSheetDialog bottomSheet = new BottomSheetDialog(SorteioActivity.this, R.style.BottomSheetDialogTheme);

                View bottomSheetView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_bottom_sheetganhador,
                (LinearLayout) findViewById(R.id.bottomSheetContainer));

                CircleImageView imgGanhador = bottomSheetView.findViewById(R.id.img_comentarioGanhador);
                Picasso.get().load(ganhador.profilePicUrl).into(imgGanhador,null);
                TextView tvNomeGanhador = bottomSheetView.findViewById(R.id.nomeComentarioGanhador);
                TextView tvComentarioGanhador = bottomSheetView.findViewById(R.id.itemComentarioGanhador);
                tvNomeGanhador.setText("@" + ganhador.username);
                tvComentarioGanhador.setText(ganhador.text);

                bottomSheet.setContentView(bottomSheetView);

                bottomSheet.setCanceledOnTouchOutside(false);
                bottomSheet.show();
                // Closes the countdown dialog once the winner sheet is showing.
                dialog.dismiss();




                drawHandler.removeCallbacks(drawRunnable);
            }
        }
    };
}
