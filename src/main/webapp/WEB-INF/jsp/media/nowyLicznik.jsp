<h1>Nowy licznik: ${licznik.obiekt.clazz} ${licznik.obiekt.nazwa}</h1>
<form:form modelAttribute="licznik" action="${s}/nowyLicznik">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Instalacja</td><td><form:select path="instalacja"><form:option value="" label=""/><form:options items="${instalacje}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="instalacja"/></td></tr>
		<tr><td>Numer</td><td><form:input path="numer"/> <form:errors path="numer"/></td></tr>
		<tr><td>Precyzja</td><td><form:input path="precyzja" size="2"/> <form:errors path="precyzja"/></td></tr>
		<tr><td>Data deinstalacji</td><td><form:input path="dataDeinstalacji"/> <form:errors path="dataDeinstalacji"/></td></tr>
		<tr><td>Pierwszy odczyt: data</td><td><form:input path="odczyty[0].data"/> <form:errors path="odczyty[0].data"/> <form:errors path="dataInstalacji"/></td></tr>
		<tr><td>Stan</td><td><form:input path="odczyty[0].stan"/> <form:errors path="odczyty[0].stan"/></td></tr>
		<tr><td>Zużycie</td><td><form:input path="odczyty[0].zuzycie"/> <form:errors path="odczyty[0].zuzycie"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/${licznik.obiekt.clazz}/${licznik.obiekt.id}/liczniki">Liczniki obiektu</a></p>
