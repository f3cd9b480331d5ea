package com.alnolia.magreader.slapi.model;

/**
 * Keeps a reference to its owning Person. Person.dump masks accessToken when logging it.
 */
public class NectarArtifact {
    final Person owner;

    public String accessToken;

    public NectarArtifact(Person person) {
        this.owner = person;
    }
}
