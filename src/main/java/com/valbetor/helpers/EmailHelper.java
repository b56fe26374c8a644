/*
 * Parses a mailto string into an EmailModel: the address comes from the part before '?', and
 * subject and body come from the '&'-separated pairs after it.
 */
package com.valbetor.helpers;

import com.valbetor.models.generateQrModels.EmailModel;

public class EmailHelper {
    public EmailModel parse(String emailStr){

        EmailModel emailModel = new EmailModel();
        String[] splitted = emailStr.split("\\?");

        if (splitted.length > 0) {
            for(String s : splitted) {
                if (s.startsWith("mailto:")) {
                    emailModel.email = splitted[0].replaceAll("mailto:", "");
                } else {
                    String[] subData = splitted[1].split("&");
                    for (String sub : subData) {
                        if (sub.startsWith("subject=")) {
                            emailModel.subject = sub.replaceAll("subject=", "");
                        } else if (sub.startsWith("body=")) {
                            emailModel.body = sub.replaceAll("body=", "");
                        }
                    }
                }
            }
        }
        return emailModel;
    }
}
