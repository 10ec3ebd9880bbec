package fr.velmenia.aefd.model;

/**
 * Préfixe des propriétés associées aux entités fonctionnelles.
 */
public enum AEFDPrefix {
    /**
     * Changement d'état d'une structure de données commutée
     */
    CTL {
        @Override
        public boolean requiresSuffix() {
            return true;
        }
    },

    /**
     * Application d'un ensemble de valeurs sur les paramètres d'un objet fonctionnel
     */
    CMD,

    /**
     * Exécution d'une action (par exemple une routine) par un nœud de calcul
     */
    ACT,

    /**
     * Indication de valeur sur une structure de données commutée ou un registre
     */
    IND {
        @Override
        public boolean requiresSuffix() {
            return true;
        }
    },

    /**
     * Envoi d'un message sur un canal
     */
    MSG,

    /**
     * Envoi d'un message d'interruption
     */
    FCI,

    /**
     * Lancement d'une temporisation, dont la durée est donnée par le paramètre
     */
    DTP {
        // The parameter holds the tempo duration, so isWellFormed rejects a DTP entity that has no
        // parameter.
        @Override
        public boolean requiresParameter() {
            return true;
        }

        @Override
        public boolean isTempoRelated() {
            return true;
        }
    },

    /**
     * Arrêt d'une temporisation
     */
    ATP {
        // Tempo-related but needs no parameter, unlike DTP.
        @Override
        public boolean isTempoRelated() {
            return true;
        }
    },

    /**
     * Fin d'une temporisation
     */
    FTP {
        @Override
        public boolean isTempoRelated() {
            return true;
        }
    },

    /**
     * L'objet est donné à un organe physique
     */
    P,

    /**
     * Alarme
     */
    ALA,

    /**
     * Une condition associée à une structure de données commutée est vérifiée
     */
    VER {
        @Override
        public boolean requiresSuffix() {
            return true;
        }
    };


    /**
     * Indique si l'utilisation du préfixe nécessite un suffixe (nom de l'objet fonctionnel cible)
     * @return true si un suffixe est requis
     */
    public boolean requiresSuffix() {
        // By default a prefix requires neither a suffix nor a parameter. The constants override
        // these methods individually.
        return false;
    }

    /**
     * Indique si l'utilisation du préfixe nécessite un paramètre
     * @return true si un paramètre est requis
     */
    public boolean requiresParameter() {
        return false;
    }

    /**
     * Distingue les préfixes relatifs à l'utilisation d'une temporisation.
     * @return true si le préfixe est relatif à une temporisation
     */
    public boolean isTempoRelated() {
        return false;
    }
}
