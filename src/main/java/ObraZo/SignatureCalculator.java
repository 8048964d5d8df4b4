package ObraZo;

class SignatureCalculator extends ComponentBase{
  /**
   * Builds SignedInfo for the referenced body and, when the calculator has an input, for the input
   * document, signs it with the named method, and stores the base64 signature in cbOutSignatureValue.
   */
  public void calculateSignature(String strBodyXml, String strXmlNsPrefix, boolean bInclusive, boolean bInclComments, String strSignatureMethod, CertInfo signingCert, KeyBuffer hmacSecretKey, StringValue cbOutSignatureValue){
    DataBuffer bSignedInfo = new DataBuffer();
    RsaSigner rsaSigner = new RsaSigner(null, new Object());
    DsaSigner dsaSigner = new DsaSigner(null, new Object());
    HashCalculator hmacCalculator = new HashCalculator(null, new Object());
    int signingAlgorithm = -1;
    XmlCanonicalizer xmlWriter = new XmlCanonicalizer();
    log("Starting to calculate signature value.");
    log(format("Signature method: {0}", strSignatureMethod));

    // Construct the SignedInfo element and insert into the written xml in memory.
    xmlWriter.setSettings(getXmlSettings());
    // SignedInfo is written with the same inclusive and comment settings that apply to the
    // canonical form being signed.
    xmlWriter.writeElement(strXmlNsPrefix, "SignedInfo", bInclusive, bInclComments, "");

    xmlWriter.appendReference(strBodyXml, true);
    // The input document is read even while switched off: the appender switches it off during this call.
    if (getInput() != null){
      try{
        byte[] bDocument = getInput().open().readAllBytes();
        xmlWriter.appendReference(BytesUtil.bytesToString(bDocument, 0, bDocument.length), true);
      } catch (java.io.IOException e){
        throw new SmimeException(e);
      }
    }
    bSignedInfo.set(xmlWriter.getResult());

    // Method names are matched with textEquals. Anything other than these four throws code 602
    // before any key is used.
    if (textEquals(strSignatureMethod, "RSA-SHA256")){
      signingAlgorithm = 0;
      // Hash 2 is selected for RSA-SHA256 and hash 0 for RSA-SHA1. The DSA branch uses 0 as well.
      rsaSigner.setHashAlgorithm(2);
    } else if (textEquals(strSignatureMethod, "RSA-SHA1")){
      signingAlgorithm = 0;
      rsaSigner.setHashAlgorithm(0);
    } else if (textEquals(strSignatureMethod, "DSA-SHA1")){
      signingAlgorithm = 1;
      dsaSigner.setHashAlgorithm(0);
    } else if (textEquals(strSignatureMethod, "HMAC-SHA1")){
      signingAlgorithm = 2;
    } else{
      throw new SmimeException(602, format("Signature algorithm '{0}' is not supported.", strSignatureMethod));
    }

    // Every algorithm takes this same byte form of SignedInfo as input.
    byte[] signedInfoBytes = Base64.toBytes(bSignedInfo.asString());

    // RSA key
    if (signingAlgorithm == 0) {
      rsaSigner.setKey(signingCert);
      rsaSigner.setInputData(signedInfoBytes);
      rsaSigner.sign();
      cbOutSignatureValue.set(Base64.toText(Base64.encode(rsaSigner.getSignature(), false)));
    }

    // DSA key
    else if (signingAlgorithm == 1) {
      dsaSigner.setKey(signingCert);
      dsaSigner.setInputData(signedInfoBytes);
      dsaSigner.sign();
      cbOutSignatureValue.set(Base64.toText(Base64.encode(dsaSigner.getSignature(), false)));
    }

    // HMAC key
    else if (signingAlgorithm == 2) {
      hmacCalculator.setEncodeOutput(false);
      hmacCalculator.setAlgorithm(11);
      hmacCalculator.setInput(signedInfoBytes);
      // An empty secret leaves no key set on the hash calculator before compute runs.
      if (hmacSecretKey.length() > 0){
        hmacCalculator.setKey(hmacSecretKey.getBytes());
      }
      hmacCalculator.compute();
      cbOutSignatureValue.set(Base64.toText(Base64.encode(hmacCalculator.getHash(), false)));
    }

    // The computed signature value is written to the log.
    log(format("Signature value: {0}", cbOutSignatureValue.asString()));
  }
}
