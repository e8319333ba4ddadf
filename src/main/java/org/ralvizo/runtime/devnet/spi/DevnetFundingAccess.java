/*
 * Funds devnet addresses with lovelace, singly by address and amount or as a batch of requests.
 */
package org.ralvizo.runtime.devnet.spi;

import java.util.List;

import org.ralvizo.api.model.FundResult;
import org.ralvizo.api.model.FundingRequest;

public interface DevnetFundingAccess {
  FundResult fundAddress(String address, long amountLovelace);

  List<FundResult> fundAddresses(List<FundingRequest> requests);
}
