/*
 * Builds a token-carrying request with code "minfo" whose fields string is a "|"-joined list of
 * UserInfoFields names. Only the factory for the adult field is public; it feeds a one-element
 * list into the private joiner.
 */
package com.selrivo.android.api.userinfo;

import com.selrivo.android.api.ApiTokenBaseRequest;

import java.util.ArrayList;
import java.util.List;

public class UserInfoRequest extends ApiTokenBaseRequest {

    private String fields = "";

    private UserInfoRequest(String accessToken) {
        super("minfo", accessToken);
    }

    public static UserInfoRequest createForAdultYn(String accessToken) {
        List<UserInfoFields> fields = new ArrayList<>(1);
        fields.add(UserInfoFields.adult);
        return create(accessToken, fields);
    }

    /**
     * Joins the constant names in list order. For example, [email, adult] gives "email|adult",
     * [adult] gives "adult", and an empty list gives "".
     */
    private static UserInfoRequest create(String accessToken, List<UserInfoFields> fields) {
        UserInfoRequest request = new UserInfoRequest(accessToken);

        StringBuilder sb = new StringBuilder();
        for (int i = 0, fsize = fields.size(); i < fsize; i++) {
            UserInfoFields field = fields.get(i);
            sb.append(field.name());
            // The separator is skipped after the last element, so the result never ends with "|".
            if (i != fsize - 1) {
                sb.append("|");
            }
        }

        request.fields = sb.toString();
        return request;
    }


    public String getFields() {
        return fields;
    }
}
