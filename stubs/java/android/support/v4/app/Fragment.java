// Stands in for the support library's Fragment under its real name; each real-named callback is reached from its obfuscated twin in m, and its default hands back to m.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends m {

    public Fragment() {
    }

    public static Fragment instantiate(Context context, String className) {
        return (Fragment) a(context, className);
    }

    public FragmentActivity getActivity() {
        return l();
    }

    public Context getContext() {
        return l();
    }

    public u getFragmentManager() {
        return manager;
    }

    public Bundle getArguments() {
        return i();
    }

    public void setArguments(Bundle args) {
        g(args);
    }

    public View getView() {
        return view;
    }

    public Resources getResources() {
        return m();
    }

    public String getString(int resId) {
        return a(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return m().getString(resId, formatArgs);
    }

    public Fragment getTargetFragment() {
        return (Fragment) j();
    }

    public int getTargetRequestCode() {
        return k();
    }

    public void setTargetFragment(Fragment fragment, int requestCode) {
        target = fragment;
        targetRequestCode = requestCode;
    }

    /** Instances are not kept across activity re-creation here, so there is nothing to retain. */
    public void setRetainInstance(boolean retain) {
    }

    /**
     * With no attached activity, this throws NullPointerException; the library throws
     * IllegalStateException.
     */
    public void startActivity(Intent intent) {
        l().startActivity(intent);
    }

    @Override
    public void a(Activity activity) {
        onAttach(activity);
    }

    public void onAttach(Activity activity) {
        super.a(activity);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
    }

    @Override
    public void g(boolean isVisibleToUser) {
        setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Only records the hint; the library also starts a fragment whose start it deferred while the
     * hint was false.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.g(isVisibleToUser);
    }

    @Override
    public void u() {
        onResume();
    }

    public void onResume() {
        super.u();
    }

    @Override
    public void v() {
        onPause();
    }

    public void onPause() {
        super.v();
    }

    @Override
    public void w() {
        onStop();
    }

    public void onStop() {
        super.w();
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    /** Called on hide/show, which nothing here does. */
    public void onHiddenChanged(boolean hidden) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    void performStart() {
        onStart();
    }

    @Override
    void performDestroy() {
        onDestroy();
    }
}
