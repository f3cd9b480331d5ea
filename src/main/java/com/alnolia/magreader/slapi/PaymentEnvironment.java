/*
 * Holds the settings for two payment gateways, live and test, as enum constants: a merchant
 * account, a request URL, web service credentials, a public key and a key phrase. Each constant
 * builds its URL once, when the enum class initialises. All fields are public and not final, so
 * any code that assigns one changes it for every later reader of that constant.
 */
package com.alnolia.magreader.slapi;

/**
 * <p/>
 * Enumeration to encapsulate the different payment gateway environments
 */
public enum PaymentEnvironment {

    /**
     * Live payment gateway
     */
    LIVE(
            "YOUR_MERCHANT_ACCOUNT",
            "https://" + System.getProperty("magreader.host", "pal-live.adyen.com") + "/pal/adapter/httppost",
            "YOUR_LIVE_WS_USER",
            "YOUR_LIVE_WS_PASSWORD",
            "10001|C8E4DD14CEED393497AF91E4260359211EDB27223195E8EDB90EB78A2397AFE8A303AB4A2FF526853F6AE50150F389328E38BC8ABBFD68F38D5C87C9591F7A396512DD9DDA465C7E30D1B26A0AD8E0FB89B6EC9F0504C8A4EE9C7C5C43908414CE3ACCA505D2D0C7672A5F019CB7A40A98903593F5CF5814A7953591FF4318F356DA75C0BB043EE64CDFE1BFA22F1F6A11F1F70EBCADC74AD231C40B88F2A85EC915A12B56D9CC174375B2EEF05199CC4676FAEB54C9217B5C5F9B078EE3366B2EEE94ED7E146213B274635DC8DFE2D0419DED9B047626677294E153BE635A0BA3A872C077A1A83B5AF89313244C096A54857D0FEF30C04C45269B2F214E8A1D",
            "YOUR_LIVE_KEY_PHRASE"
    ),

    /**
     * Test payment gateway
     */
    TEST(
            "YOUR_MERCHANT_ACCOUNT",
            "https://" + System.getProperty("magreader.host", "pal-test.adyen.com") + "/pal/adapter/httppost",
            "YOUR_TEST_WS_USER",
            "YOUR_TEST_WS_PASSWORD",
            "10001|9963C74C20486BDB81DB58460E7A03B91BEB7A34C7E1ECCBF8B8358CBDB8A05D22EC33AD939AE3216EE153269DEA5AAC8A10E8E839A7978299CEA47253C64C0F36EBADA712B7E7C2A33BAA65465C311133DBA1FC40147472C522569DFC6BB01CF1A534E4B5E8770C20CBCE73656FA3E4C9816791D5FC4825993EBE1E1C7954A8C3943AF6EC4AFC48540C399FE5F871D46BE36CBCABB42202DF3CD1D718262643A5BE8869CD3B6E222F14E7EF56AE4010F65CCF291A05993513AFB686B1F00EAAC3B2FF92AB214D6BC4DA25B8E20D2DCBB894EF5FA8028335DAFD8ED2EC29AC3544B4CD2E2FB05EF6832656850B119ED999C93740B50DD141DFBF5CE64C443A15",
            "YOUR_TEST_KEY_PHRASE"
    );

    public String merchantAccount;
    public String endpointUrl;
    public String apiUsername;
    public String apiPassword;
    /**
     * Passed through as written; nothing in this enum parses or checks it.
     */
    public String publicKey;
    /**
     * Same field name as the key phrase RequestSigner reads through AppConstants.serverMode to
     * build its HMAC-SHA1 key.
     */
    public String keyPhrase;

    /**
     * Arguments are assigned by position, so the order of values at each constant must match this
     * parameter order.
     */
    PaymentEnvironment(String merchantAccount, String endpointUrl, String apiUsername, String apiPassword, String publicKey, String keyPhrase) {
        this.merchantAccount = merchantAccount;
        this.endpointUrl = endpointUrl;
        this.apiUsername = apiUsername;
        this.apiPassword = apiPassword;
        this.publicKey = publicKey;
        this.keyPhrase = keyPhrase;
    }
}
