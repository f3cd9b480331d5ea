package com.alnolia.magreader.slapi.model;

/**
 * Keeps a reference to its owning Person, transient so that saving the Person (Gson) does not
 * loop. Person.dump masks accessToken when logging it.
 */
public class NectarArtifact {
    final transient Person owner;

    public String accessToken;

    public NectarArtifact(Person person) {
        this.owner = person;
    }
}
