/*
 * Logs a user in through the UserLogin2 SOAP operation, sending an XML parameter block with the
 * escaped login ID and an MD5 hash of the password. When the response code is 1, its UserArea is
 * parsed into a LoginUser, which is saved to UserSession with the plain credentials only if its
 * status reads true in any letter case. Every other outcome clears the session. The parsed
 * ServiceResponse is returned either way, with userArea set whenever the code is 1.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.common.ServiceClient;
import com.quaralia.frame.common.ServiceResponse;
import com.quaralia.frame.common.UserSession;
import com.quaralia.frame.core.crypto.Md5Util;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.ParamServiceTask;
import com.quaralia.frame.core.task.ServiceParam;
import com.quaralia.frame.core.task.TaskResult;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.frame.task.bean.LoginUser;

public class LoginTask extends ParamServiceTask {

    public String userName;
    public String password;

    public LoginTask(ServiceParam serviceParam, int taskId) {
        super(serviceParam, taskId);
    }

    @Override
    public TaskResult execute() {
        String validate = ServiceClient.getValidateData();
        String ns = ServiceClient.getNamespace();

        String format = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><LoginID>%s</LoginID><Password>%s</Password></paras>";
        // A null userName skips escaping and String.format writes it as the text "null".
        String loginId = userName == null ? null : TextUtil.escapeXml(userName);
        String paras = String.format(format, loginId, Md5Util.encode(password));

        SoapRequest request = new SoapRequest(ServiceClient.getEndpoint(), "UserLogin2", ns);
        request.addParam("ValidateData", validate);
        request.addParam("ParasXml", paras);

        String response = request.build();

        ServiceResponse result = ServiceClient.parseResponse(response);
        if (result.code == 1) {
            String userAreaXml = TextUtil.wrapTag(response, "UserArea");
            userAreaXml = ServiceClient.toXmlList(userAreaXml);
            // Only the first parsed entry is used as the logged-in user.
            LoginUser user = (LoginUser) XmlUtil.parseXmlListSafe(userAreaXml, LoginUser.class).get(0);
            result.userArea = user;

            if ("true".equals(user.status.toLowerCase())) {
                // The raw userName and password are stored, not the escaped or hashed forms that
                // were sent.
                user.userName = userName;
                user.password = password;

                UserSession.save(user);

                return result;
            }
        }

        // Reached when the code is not 1 or when the status is anything other than true.
        UserSession.clear();

        return result;
    }

}
