/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which needs a Gradle build: a plain
 * Activity.
 */
package androidx.appcompat.app

open class AppCompatActivity : android.app.Activity()
