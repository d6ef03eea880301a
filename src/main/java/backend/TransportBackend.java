/*
 * Uploads a BatchedRequest to the configured endpoint and follows redirects. The constructor also
 * builds a JSON encoder setup in which a BatchedRequest is written as an object with logSource and
 * logEvent fields, while any other type fails with an EncodingException.
 */
package backend;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import app.channel.ChannelDispatcher;
import bridge.UploadTask;
import encoders.EncodingException;
import json.Encoder;
import json.JsonEncoderConfig;
import logging.Logs;
import payload.BatchedRequest;
import transport.SendResponse;
import util.ValueHolder;

public class TransportBackend {
    public final URL endpoint;
    public final String apiKey;
    public final int readTimeout;
    public final ValueHolder requestEncoder;

    public TransportBackend(URL endpoint, String apiKey, int readTimeout) {
        this.endpoint = endpoint;
        this.apiKey = apiKey;
        this.readTimeout = readTimeout;
        // With ignoreNullValues true, BatchedRequest("vpn_events", ["e"]) is written as
        // {"logSource":"vpn_events","logEvent":["e"]}, and a null logSource is left out.
        Encoder batch = (value, out) -> {
            BatchedRequest request = (BatchedRequest) value;
            out.add("logSource", request.logSource).add("logEvent", request.events);
        };
        Encoder fallback = (value, out) -> {
            throw new EncodingException("No encoder for " + value.getClass());
        };
        requestEncoder = new ValueHolder(new JsonEncoderConfig(Map.of(BatchedRequest.class, batch), Map.of(), fallback, true));
    }

    public SendResponse send(BatchedRequest request) {
        UploadTask task = new UploadTask(endpoint, apiKey, request);
        ChannelDispatcher poster = new ChannelDispatcher(17, this);
        try {
            // The first post uses the original URL and up to five redirects are then followed, so
            // there are at most six posts; a redirect response after the fifth is returned as is.
            for (int redirects = 0; ; redirects++) {
                SendResponse response = poster.postRequest(task);
                if (response.redirect == null || redirects == 5) return response;
                task = new UploadTask(response.redirect, apiKey, request);
            }
        } catch (IOException e) {
            Logs.error("CctTransportBackend", "Could not make request to the backend", e);
            return new SendResponse(500, null, 0L);
        }
    }
}
