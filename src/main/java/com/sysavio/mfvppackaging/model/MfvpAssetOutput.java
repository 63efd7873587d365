/*
 * Maps one output of an asset reply: a stream type and its manifests, each holding a relative URL.
 * Unknown fields are ignored at both levels, so extra server fields do not break parsing.
 */
package com.sysavio.mfvppackaging.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One output of an asset: {"type": "hls", "manifests": [{"url": "/c/a/index.m3u8"}]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MfvpAssetOutput {

    private String type;
    private List<Manifest> manifests;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Manifest> getManifests() {
        return manifests;
    }

    public void setManifests(List<Manifest> manifests) {
        this.manifests = manifests;
    }

    /**
     * Static, so Jackson can create a Manifest without an enclosing MfvpAssetOutput instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Manifest {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
