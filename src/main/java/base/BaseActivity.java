package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that sign in with Google (SignInResultActivity and its subclasses).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
