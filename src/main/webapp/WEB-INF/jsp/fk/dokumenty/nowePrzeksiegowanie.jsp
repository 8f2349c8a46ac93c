<h1>Przeksięgowanie sald między kontami lokatorów</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentPK/przeksiegowanie">
	<form:errors path="" element="div"/>
	<table>
		<tr><td>Numer</td><td><form:input path="numer"/> <form:checkbox path="autonumer" label="automatyczny"/> <form:errors path="numer"/></td></tr>
		<tr><td>Tytuł</td><td><form:input path="tytul" size="60"/> <form:checkbox path="autotytul" label="automatyczny"/> <form:errors path="tytul"/></td></tr>
		<tr><td>Data dokumentu</td><td><form:input path="dataDokumentu"/> <form:errors path="dataDokumentu"/></td></tr>
		<tr><td>Data wprowadzenia</td><td><form:input path="dataWprowadzenia"/> <form:errors path="dataWprowadzenia"/></td></tr>
		<tr><td>Miesiąc</td><td><form:select path="miesiac" items="${rok.miesiace}" itemValue="id" itemLabel="nazwa"/> ${rok.numer}</td></tr>
		<tr><td>Konto pośrednie</td><td><form:input path="numerKontaPosredniego" size="10"/> <form:errors path="numerKontaPosredniego"/></td></tr>
	</table>
	<h2>Konta lokatorów</h2>
	<table border="1">
		<tr><th>Przeksięgować</th><th>Konto</th><th>Nazwa</th></tr>
		<c:forEach items="${kontaLokatorow}" var="k" varStatus="st">
			<tr><td><form:select path="numeryKontLokatorow[${st.index}]"><form:option value="" label="nie"/><form:option value="${k.numer}" label="tak"/></form:select></td>
				<td>${k.numer}</td><td>${k.nazwa}</td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="Generuj"/>
</form:form>
<p><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
