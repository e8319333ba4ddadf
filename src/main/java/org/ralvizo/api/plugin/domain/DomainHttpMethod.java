package org.ralvizo.api.plugin.domain;

/**
 * GET stands for reads (GET, HEAD), POST for every other method.
 */
public enum DomainHttpMethod { GET, POST }
