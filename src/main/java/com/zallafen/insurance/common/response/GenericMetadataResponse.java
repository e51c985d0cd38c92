/*
 * Response adding no fields to ServiceResponse, only its own serialization version.
 */
package com.zallafen.insurance.common.response;

public class GenericMetadataResponse extends ServiceResponse {
    private static final long serialVersionUID = 1;
}
