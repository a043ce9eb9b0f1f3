/*
 * Carries one AI service as a serializable value: its id, name, type and status, a nested AiConfig
 * with API key, secret key and domain, and a list of LibraryList entries. Callers get an empty
 * AiConfig from build(), fill it through the chained setters, and pass it to either constructor.
 * The other fields change through plain setters.
 */
package com.fenvavel.client.model.constant;

import com.fenvavel.client.model.LibraryList;

import java.io.Serializable;
import java.util.List;

public class AiService implements Serializable{

    private String ai_id;
    private String name;
    private String ai_type;
    private AiConfig aiConfig;
    private int status;

    private List<LibraryList> list;

    /**
     * Stores every argument as given; the list is kept by reference, so later changes to the
     * caller's list show up here.
     */
    public AiService(String ai_id, String name, String ai_type, AiConfig aiConfig,int status,List<LibraryList> list) {
        this.ai_id = ai_id;
        this.name = name;
        this.ai_type = ai_type;
        this.aiConfig = aiConfig;
        this.status = status;
        this.list = list;
    }

    /**
     * Leaves ai_type null and status at 0, so a caller who needs those must set them afterwards.
     */
    public AiService(String ai_id, String name, AiConfig aiConfig, List<LibraryList> list) {
        this.ai_id = ai_id;
        this.name = name;
        this.aiConfig = aiConfig;
        this.list = list;
    }


    /**
     * Returns a new AiConfig with all three fields null, ready for chains such as
     * build().setApiKey(k).setDomain(d).
     */
    public static AiConfig build(){
        return new AiConfig();
    }

    /**
     * Implements Serializable because AiService holds it in a non-transient field; serializing an
     * AiService with a non-null config needs it.
     */
    public static final class AiConfig implements Serializable{
        private String apiKey;
        private String secretKey;
        private String domain;


        public String getApiKey() {
            return apiKey;
        }

        public AiConfig setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public AiConfig setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public String getDomain() {
            return domain;
        }

        public AiConfig setDomain(String domain) {
            this.domain = domain;
            return this;
        }
    }

    public String getAi_id() {
        return ai_id;
    }

    public void setAi_id(String ai_id) {
        this.ai_id = ai_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAi_type() {
        return ai_type;
    }

    public void setAi_type(String ai_type) {
        this.ai_type = ai_type;
    }

    public AiConfig getAiConfig() {
        return aiConfig;
    }

    public void setAiConfig(AiConfig aiConfig) {
        this.aiConfig = aiConfig;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<LibraryList> getList() {
        return list;
    }

    public void setList(List<LibraryList> list) {
        this.list = list;
    }
}
