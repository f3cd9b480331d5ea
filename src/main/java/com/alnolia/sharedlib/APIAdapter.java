/*
 * Bridges Java callers to the native library loaded as "sharedapi": each public instance method
 * passes its arguments unchanged to the static native method of matching purpose and returns that
 * method's String, or byte array for getAssetBinary, without checking or transforming it. The
 * class keeps no fields, so every instance is interchangeable and all of them reach the same
 * static native entry points. Most calls take an ifReconnect flag and a SharedAPIListener, which
 * are handed to native code as given; setUserName, suspend, resume, setAppEnvironment and
 * getLastPersonSession take neither.
 */
package com.alnolia.sharedlib;

public class APIAdapter
{
    /**
     * Runs once when the class is initialized, before any instance or static native method can be
     * used; if the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError, the
     * class fails to initialize, and every later use of APIAdapter fails too.
     */
    static
    {
        System.loadLibrary("sharedapi");
    }

    /**
     * Username and password go to native code as given; the returned String is whatever
     * native_Login produces, with no parsing on the Java side.
     */
    public String login(String username, String password, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_Login(username, password, ifReconnect, listener);
    }

    public void setUserName(String userName)
    {
        native_SetUserName(userName);
    }

    /**
     * Only forwards the image path; nothing here checks that it exists or is writable.
     */
    public void suspend(String imagePath)
    {
        native_suspend(imagePath);
    }

    public void resume()
    {
        native_resume();
    }

    public void setAppEnvironment(String environment)
    {
        native_setAppEnvironment(environment);
    }

    public String logout(boolean ifReconnect, SharedAPIListener listener)
    {
        return native_Logout(ifReconnect, listener);
    }

    public String loadProduct(String contentID, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_LoadProduct(contentID, ifReconnect, listener);
    }

    /**
     * The xpath string is not evaluated here; it reaches native code exactly as passed.
     */
    public String getProductData(String contentID, String xpath, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_GetProductData(contentID, xpath, ifReconnect, listener);
    }

    /**
     * Same contentID and xpath pair as getProductData, plus the payload to store, all passed
     * through unchanged.
     */
    public String setProductData(String contentID, String xpath, String payload, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_SetProductData(contentID, xpath, payload, ifReconnect, listener);
    }

    public String searchProducts(String payload, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_SearchProducts(payload, ifReconnect, listener);
    }

    public String updatePerson(String payload, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_UpdatePerson(payload, ifReconnect, listener);
    }

    public String getPersonData(String id, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_GetPersonData(id, ifReconnect, listener);
    }

    public String setPersonData(String id, String payload, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_SetPersonData(id, payload, ifReconnect, listener);
    }

    public String registerNewPerson(String payload, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_RegisterNewPerson(payload, ifReconnect, listener);
    }

    public String loadLibrary(String storeId, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_LoadLibrary(storeId, ifReconnect, listener);
    }

    /**
     * loadCollection and loadCollections are bound to two separate native methods even though both
     * take a collection id.
     */
    public String loadCollection(String collectionId, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_LoadCollection(collectionId, ifReconnect, listener);
    }

    public String createBasket(String payload, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_CreateBasket(payload, ifReconnect, listener);
    }

    public String completeBasket(String contentID, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_CompleteBasket(contentID, ifReconnect, listener);
    }

    public String loadCollections(String collectionId, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_LoadCollections(collectionId, ifReconnect, listener);
    }

    public String loadCategory(String categoryId, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_LoadCategory(categoryId, ifReconnect, listener);
    }

    /**
     * Unlike most calls, takes no listener or reconnect flag and returns the native result
     * directly.
     */
    public String getLastPersonSession()
    {
        return native_getLastPersonSession();
    }

    /**
     * The only call whose result is raw bytes rather than a String.
     */
    public byte[] getAssetBinary(String payload, boolean ifReconnect, SharedAPIListener listener)
    {
        return native_GetAssetBinary(payload, ifReconnect, listener);
    }


    /**
     * Unless the library registers these itself, JNI binds each one by a symbol built from
     * package, class and method name, so renaming or moving any of them breaks the link, which
     * surfaces as UnsatisfiedLinkError on first call.
     */
    public static native void native_setAppEnvironment(String environment);
    public static native void native_SetUserName(String userName);
    public static native void native_suspend(String imagePath);
    public static native void native_resume();
    public static native String native_Login(String username, String password, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_Logout(boolean ifReconnect, SharedAPIListener listener);
    public static native String native_LoadProduct(String contentID, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_GetProductData(String contentID, String xpath, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_SetProductData(String contentID, String xpath, String payload, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_SearchProducts(String payload, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_UpdatePerson(String payload, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_GetPersonData(String id, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_SetPersonData(String id, String payload, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_RegisterNewPerson(String payload, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_LoadLibrary(String storeId, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_LoadCollection(String collectionId, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_CreateBasket(String payload, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_CompleteBasket(String contentID, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_LoadCollections(String collectionId, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_LoadCategory(String collectionId, boolean ifReconnect, SharedAPIListener listener);
    public static native String native_getLastPersonSession();
    public static native byte[] native_GetAssetBinary(String payload, boolean ifReconnect, SharedAPIListener listener);
}
